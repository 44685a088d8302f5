/*
 * Builds a vertical LinearLayout with an optional generated title row that toggles the layout when
 * tapped. The toggle animates the whole layout between its full measured height and the title's
 * height. onMeasure records the full height (mHeight) and the title height (mMinHeight), and
 * clamps a collapsed layout to the title height while no animation runs. doExpand flips isExpand,
 * swaps the title's right-hand arrow and starts ExpandCollapseAnimation, which rewrites this
 * layout's height on every frame. The listener hears the new state only when the animation ends,
 * and mAnimating blocks new toggles and stops onMeasure from clamping in the meantime.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melrovel.library.R;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * ExpandLayout，自定义扩展布局，实现内容的折叠展开效果
 */

public class ExpandLayout extends LinearLayout {

    /**
     * 动画时长
     */
    private static final int DEFAULT_ANIM_DURATION = 300;
    /**
     * 头标题
     */
    private AppCompatTextView mTitleTextView;
    /**
     * 动态效果
     */
    private Animation animation;
    /**
     * 扩展内容主体View的高度
     */
    private int mHeight;
    /**
     * 头标题高度
     */
    private int mMinHeight = 0;
    /**
     * 是否展开
     */
    private boolean isExpand;
    /**
     * Title settings are read once in initView and applied only in initTitle; nothing in this
     * class applies them again afterwards.
     */
    private String mTitle;
    private int mTitleSize;
    private int mTitleColor;
    private int mTitleLeftDrawableId;
    private int mExpandResId;
    private int mCollapseResId;
    /**
     * Set from doExpand until onAnimationEnd; while it is true, further toggles are ignored and
     * onMeasure does not clamp to the title height.
     */
    private boolean mAnimating;
    private boolean mShowTitle;
    private boolean mIsBold;
    private Context mContext;
    private OnExpandStateChangeListener stateChangeListener;
    /**
     * 默认是否展开
     */
    private static final boolean DEFAULT_EXPAND = true;
    /**
     * 默认是否显示头标题
     */
    private static final boolean DEFAULT_TITLE_SHOW = true;

    /**
     * Changes a view's height linearly from the start value to the end value over
     * DEFAULT_ANIM_DURATION ms. Each frame writes the interpolated height into the target's layout
     * params and also sets it as this ExpandLayout's minimum height. For example, going from 400
     * to 120, an interpolatedTime of 0.5 gives 400 + (-280 * 0.5) = 260. The height written on the
     * last frame stays in the layout params after the animation ends.
     */
    class ExpandCollapseAnimation extends Animation {
        private final View mTargetView;
        private final int mStartHeight;
        private final int mEndHeight;

        public ExpandCollapseAnimation(View target, int startHeight,
                                       int endHeight) {
            mTargetView = target;
            mStartHeight = startHeight;
            mEndHeight = endHeight;
            setDuration(DEFAULT_ANIM_DURATION);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int newHeight = (int) (mStartHeight + (mEndHeight - mStartHeight) * interpolatedTime);
            setMinimumHeight(newHeight);
            // getLayoutParams() is dereferenced here, so the target must already have layout
            // params, which it gets once added to a parent.
            mTargetView.getLayoutParams().height = newHeight;
            mTargetView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }


    public ExpandLayout(Context context) {
        this(context, null);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        setOrientation(VERTICAL);
        // defStyleRes is 0, so values come only from the XML attributes, the theme and
        // defStyleAttr; an unset attribute falls back to the default given below, e.g. expanded
        // and titled when nothing is set.
        TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.ExpandLayoutStyleable, defStyleAttr, 0);
        if (array != null) {
            isExpand = array.getBoolean(R.styleable.ExpandLayoutStyleable_expandShow, DEFAULT_EXPAND);
            mShowTitle = array.getBoolean(R.styleable.ExpandLayoutStyleable_expandTitleShow, DEFAULT_TITLE_SHOW);
            mTitle = array.getString(R.styleable.ExpandLayoutStyleable_expandTitle);
            // Read as a plain integer and passed to setTextSize(float), which treats it as sp.
            mTitleSize = array.getInteger(R.styleable.ExpandLayoutStyleable_expandTitleSize, 14);
            mTitleColor = array.getColor(R.styleable.ExpandLayoutStyleable_expandTitleColor, ContextCompat.getColor(getContext(), R.color.color_main_black));
            mTitleLeftDrawableId = array.getResourceId(R.styleable.ExpandLayoutStyleable_expandTitleDrawable, 0);
            mExpandResId = array.getResourceId(R.styleable.ExpandLayoutStyleable_expandResId, R.mipmap.icon_arrow_up);
            mCollapseResId = array.getResourceId(R.styleable.ExpandLayoutStyleable_collapseResId, R.mipmap.icon_arrow_down);
            mIsBold = array.getBoolean(R.styleable.ExpandLayoutStyleable_expandTitleBold, false);
            array.recycle();
        }
        // The title is added here in the constructor, before any children inflated from XML, so it
        // comes first among them.
        initTitle();
    }

    private void initTitle() {
        if (!mShowTitle) return;

        // The title row matches the parent's width and has a fixed height taken from
        // ScreenSizeUtils.dp2px for 40.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenSizeUtils.dp2px(mContext, 40));

        mTitleTextView = new AppCompatTextView(mContext);
        int padding = ScreenSizeUtils.dp2px(mContext, 10);
        mTitleTextView.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View v) {
                doExpand();
            }
        });
        mTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTitleTextView.setTextColor(mTitleColor);
        mTitleTextView.setTextSize(mTitleSize);
        if (mIsBold) {
            mTitleTextView.getPaint().setFakeBoldText(true);
        }
        mTitleTextView.setCompoundDrawablePadding(padding);

        // The starting arrow follows the configured start state.
        setExpandRes(isExpand);

        mTitleTextView.setText(mTitle);

        addView(mTitleTextView, layoutParams);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children at their normal size first, so while expanded
        // getMeasuredHeight below is the full content height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /** 计算高度*/
        if (isExpand || mHeight == 0) {
            // The height is recorded while expanded, or at the first measure of a layout that
            // starts collapsed, so a collapsed measure never overwrites the height to expand back to.
            mHeight = getMeasuredHeight();
        }
        // Without a title, mMinHeight stays 0, so collapsing animates down to zero height.
        if (null != mTitleTextView) {
            mMinHeight = mTitleTextView.getMeasuredHeight();
        }
        if (!isExpand && !mAnimating) {
            // A layout that starts collapsed shows only its title row.
            setMeasuredDimension(getMeasuredWidth(), mMinHeight);
        }
    }

    /**
     * 执行展开、折叠操作，当isExpand=true时折叠，反之则展开，并修改两种状态对应的图标
     */
    public void doExpand() {
        // A tap during a running animation is dropped, so a toggle starts only from a settled
        // state.
        if (mAnimating) {
            return;
        }
        mAnimating = true;

        // Collapsing runs from mHeight down to mMinHeight and shows the collapse arrow; expanding
        // runs back up and shows the expand arrow.
        if (isExpand) {
            animation = new ExpandCollapseAnimation(ExpandLayout.this,
                    mHeight, mMinHeight);
            setExpandRes(false);
        } else {
            animation = new ExpandCollapseAnimation(ExpandLayout.this,
                    mMinHeight, mHeight);
            setExpandRes(true);
        }
        // The state flips before the animation starts, so onMeasure during the animation and the
        // listener at its end both see the new state.
        isExpand = !isExpand;
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                // mAnimating is reset before the callback, so the listener may call doExpand again
                // straight away.
                clearAnimation();
                mAnimating = false;
                if (null != stateChangeListener) {
                    stateChangeListener.onExpandStateChanged(isExpand);
                }
            }
        });
        // Any earlier animation on this view is cleared before the new one starts.
        clearAnimation();
        startAnimation(animation);
    }

    /**
     * 接口回调，用于判断主体内容区域的展开状态
     *
     * @param stateChangeListener
     */
    public void setStateChangeListener(OnExpandStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /**
     * 返回当前是否展开
     *
     * @return
     */
    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 设置展开折叠的小箭头
     *
     * @param isUp
     */
    private void setExpandRes(boolean isUp) {
        // With no title there is no arrow to change.
        if (null == mTitleTextView) return;
        // The left drawable stays mTitleLeftDrawableId; a 0 in any position means no drawable
        // there.
        mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(mTitleLeftDrawableId, 0, isUp ? mExpandResId : mCollapseResId, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels and clears a running animation. The listener reference is also dropped, so a
        // view attached again reports no state changes until setStateChangeListener is called
        // again.
        if (null != animation) {
            animation.cancel();
            clearAnimation();
            animation = null;
        }
        stateChangeListener = null;
        super.onDetachedFromWindow();
    }

    /**
     * 接口，使用该控件的界面回调状态改变，用于展开、折叠操作的回调标示
     */
    public interface OnExpandStateChangeListener {
        /**
         * Receives the state after the toggle: true once expanded, false once collapsed.
         */
        void onExpandStateChanged(boolean expanded);
    }
}
