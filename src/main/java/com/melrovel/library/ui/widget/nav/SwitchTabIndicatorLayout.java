/*
 * Lays out a row of text tabs built from strings, and draws an optional background fill, top and
 * bottom border lines, a bottom shadow gradient and a sliding indicator under the selected tab.
 * The constructor reads styled attributes first, then creates paints and shadow objects only for
 * the features those attributes turn on, so init must run before initPaint and initShadow.
 * addTabMenus replaces all children with new AppCompatTextView tabs kept in mTabList. onMeasure
 * caps each tab's width, and onLayout places the tabs according to the gravity attribute. A click
 * or setChooseIndex goes through switchTab, which restyles the old and new tabs and animates
 * mMoveDistance, the indicator's left x, which onDraw reads on every frame.
 */
package com.melrovel.library.ui.widget.nav;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melrovel.library.R;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.listener.OnSwitchTabClickListener;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.BaseCommonUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection state is mCurrentIndex together with the indicator geometry fields, and onDraw does
 * all of the drawing.
 */
public class SwitchTabIndicatorLayout extends BaseViewGroup {

    //tab背景颜色
    private int mTabBackgroundColor;
    //动画持续时间
    private int mDuration = 200;
    //阴影高度
    private int mShadowWidth;
    //延迟
    private int mStartDelay = 0;
    //粗体
    private boolean mTabTextBold;
    //选中粗体
    private boolean mTabChooseTextBold;

    //是否是圆角
    private boolean mTabIndicatorRound;

    //圆角大小
    private int dp15;

    //tab 平分宽度
    private boolean mTabFullWidth;
    //tab 距离
    private int mTabSpaceSize;
    //tab的子item 左右边距
    private int mTabChildPadding;

    /**
     * Values of the tabIndicatorsGravity attribute, which onLayout uses to pick both the vertical
     * edge and the direction (left-to-right or right-to-left) in which tabs are placed.
     */
    public static final int GRAVITY_NO_GRAVITY = 0;
    public static final int GRAVITY_TOP_LEFT = 0x01;
    public static final int GRAVITY_TOP_RIGHT = 0x02;
    public static final int GRAVITY_BOTTOM_LEFT = 0x03;
    public static final int GRAVITY_BOTTOM_RIGHT = 0x04;
    public static final int GRAVITY_CENTER_GRAVITY = 0x05;
    public static final int GRAVITY_CENTER_VERTICAL = 0x06;
    public static final int GRAVITY_CENTER_HORIZONTAL = 0x07;

    //点击监听
    private OnSwitchTabClickListener onSwitchTabClickListener;

    /**
     * Values of the tabIndicatorType attribute; any type other than DEFAULT or SKEW leaves
     * mIndicatorPaint null, so no indicator is drawn.
     */
    private final int TYPE_INDICATOR_NONE = 0;
    private final int TYPE_INDICATOR_DEFAULT = 1;
    private final int TYPE_INDICATOR_SKEW = 2;

    //指示器显示位置
    private int mTabIndicatorGravity = GRAVITY_NO_GRAVITY;
    //指示器 0 = none ,1 = 默认， 2 = skew
    private int mTabIndicatorType = TYPE_INDICATOR_DEFAULT;

    /**
     * Defaults to a colour resource unless tabIndicatorColor overrides it. mTabIndicatorWidth is
     * the width actually drawn: it is mTabIndicatorFixedWidth when that is non-zero, otherwise the
     * selected tab's current width.
     */
    private int mTabIndicatorColor;
    //indicator的宽高 和偏移量
    private int mTabIndicatorWidth, mTabIndicatorFixedWidth, mTabIndicatorHeight, mTabIndicatorOffset;
    /**
     * Index into mTabList. It can be out of range, for example after addTabMenus with a bad
     * chooseIndex; switchTab then treats 0 as the previous tab.
     */
    private int mCurrentIndex;//当前选中的下标

    /**
     * Reused for both border lines; it is created on the first border draw and reset before each
     * line.
     */
    private Path mPath;
    private Paint mIndicatorPaint;
    /**
     * mIndicatorRectF is rebuilt on each draw from mMoveDistance. mNavBackgroundRectF exists only
     * when the view has no background drawable and the tab background colour is non-zero, and its
     * presence alone turns on the fill in onDraw.
     */
    private RectF mIndicatorRectF = new RectF(), mNavBackgroundRectF;
    /**
     * Both border lines use these; the width is in pixels and defaults to 1 when read from
     * attributes.
     */
    private int mBorderColor, mBorderWidth;
    private boolean hasTopBorder;
    private boolean hasBottomBorder;
    /**
     * Shared by the background fill and the border strokes, so onDraw resets colour and style
     * before each use. It is created only when a background or a border is needed.
     */
    private Paint mPaint;
    /**
     * mShadowRect and mGradientDrawable stay null until the shadow width is positive.
     */
    private Rect mShadowRect;
    private GradientDrawable mGradientDrawable;

    /**
     * Text sizes are applied in sp units.
     */
    private int mTextSize, mChooseTextSize;
    private ColorStateList mTextColorState;

    /**
     * Tabs in index order, the same objects that are added as children; switchTab, the click
     * listeners and setTabText all index into this list.
     */
    private final List<AppCompatTextView> mTabList;
    /**
     * Kept so that a new switch can cancel a running slide before starting another.
     */
    private ValueAnimator mProgressAnimator;
    /**
     * Indicator left x in pixels in this view's coordinates. initTabIndicator sets it directly,
     * and the animator updates it on each frame.
     */
    private float mMoveDistance = 0;

    public SwitchTabIndicatorLayout(Context context) {
        this(context, null);
    }

    public SwitchTabIndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init fills the fields that initPaint and initShadow test, so the order of these calls
     * matters. In the layout editor two sample tabs are added so the preview is not empty.
     */
    public SwitchTabIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dp15 = ScreenSizeUtils.dp2px(context, 15);
        mTabList = new ArrayList<>();
        init(attrs);
        initPaint();
        initShadow();
        if (isInEditMode()) {
            addTabMenus("第一个", "第二个");
        }
        // ViewGroup skips onDraw by default; without this call none of the background, borders,
        // shadow or indicator would be painted.
        setWillNotDraw(false);
    }


    /**
     * Without attrs, only the two colours, the colour state list and the indicator height get
     * defaults here; every other field keeps its Java default of 0 or false.
     */
    private void init(AttributeSet attrs) {
        mTabIndicatorColor = getColor(R.color.color_main);
        mBorderColor = getColor(R.color.color_line);
        if (null != attrs) {
            TypedArray typedArray = getContext().obtainStyledAttributes(
                    attrs, R.styleable.SwitchTabIndicatorStyleable);

            mTabBackgroundColor = typedArray.getColor(
                    R.styleable.SwitchTabIndicatorStyleable_tabBackgroundColor, 0);

            // Read as a plain integer rather than a dimension, then applied as sp; the default is
            // 15.
            mTextSize = typedArray.getInt(
                    R.styleable.SwitchTabIndicatorStyleable_tabTextSize, 15);

            mChooseTextSize = typedArray.getInt(
                    R.styleable.SwitchTabIndicatorStyleable_tabChooseTextSize,
                    15);

            // addTabMenus overwrites this with its own chooseIndex, so tabs built through
            // addTabMenus never use this value.
            mCurrentIndex = typedArray.getInt(
                    R.styleable.SwitchTabIndicatorStyleable_tabChooseIndex, 0);
            mTextColorState = typedArray
                    .getColorStateList(R.styleable.SwitchTabIndicatorStyleable_tabTextColorState);

            mTabSpaceSize = typedArray.getDimensionPixelSize(
                    R.styleable.SwitchTabIndicatorStyleable_tabSpaceSize, 0);
            mTabIndicatorFixedWidth = typedArray.getDimensionPixelOffset(
                    R.styleable.SwitchTabIndicatorStyleable_tabIndicatorWidth, 0);

            mTabIndicatorHeight = typedArray.getDimensionPixelOffset(
                    R.styleable.SwitchTabIndicatorStyleable_tabIndicatorHeight, 0);

            mTabIndicatorOffset = typedArray.getDimensionPixelOffset(
                    R.styleable.SwitchTabIndicatorStyleable_tabIndicatorOffset,
                    0);

            mTabIndicatorColor = typedArray.getColor(
                    R.styleable.SwitchTabIndicatorStyleable_tabIndicatorColor,
                    mTabIndicatorColor);

            mTabChildPadding = typedArray.getDimensionPixelOffset(
                    R.styleable.SwitchTabIndicatorStyleable_tabChildPadding, 0);

            mShadowWidth = typedArray.getDimensionPixelOffset(
                    R.styleable.SwitchTabIndicatorStyleable_tabIndicatorShadowWidth, 0);

            mTabIndicatorType = typedArray.getInt(
                    R.styleable.SwitchTabIndicatorStyleable_tabIndicatorType, TYPE_INDICATOR_DEFAULT);

            mTabIndicatorGravity = typedArray.getInt(
                    R.styleable.SwitchTabIndicatorStyleable_tabIndicatorsGravity, GRAVITY_NO_GRAVITY);

            mTabTextBold = typedArray.getBoolean(R.styleable.SwitchTabIndicatorStyleable_tabTextBold, false);
            mTabChooseTextBold = typedArray.getBoolean(R.styleable.SwitchTabIndicatorStyleable_tabChooseTextBold, true);
            mTabFullWidth = typedArray.getBoolean(R.styleable.SwitchTabIndicatorStyleable_tabFullWidth, true);
            mTabIndicatorRound = typedArray.getBoolean(R.styleable.SwitchTabIndicatorStyleable_tabIndicatorRound, false);

            mBorderColor = typedArray.getColor(
                    R.styleable.SwitchTabIndicatorStyleable_tabBorderColor, mBorderColor);

            mBorderWidth = typedArray.getDimensionPixelOffset(
                    R.styleable.SwitchTabIndicatorStyleable_tabBorderWidth, 1);

            hasTopBorder = typedArray.getBoolean(
                    R.styleable.SwitchTabIndicatorStyleable_tabBorderTop, false);
            hasBottomBorder = typedArray.getBoolean(
                    R.styleable.SwitchTabIndicatorStyleable_tabBorderBottom,
                    false);

            // Recycled only after every attribute has been read; the array must not be touched
            // afterwards.
            typedArray.recycle();
        }
        if (mTextColorState == null) {
            mTextColorState = ContextCompat.getColorStateList(getContext(), R.color.color_selector_switch_tab);
        }
        // A missing or non-positive height falls back to 2dp so that an enabled indicator has some
        // height.
        if (mTabIndicatorHeight <= 0) {
            mTabIndicatorHeight = ScreenSizeUtils.dp2px(getContext(), 2);
        }
    }

    /**
     * Creates only the paints the configuration needs; onDraw checks the same fields for null to
     * decide what to draw.
     */
    private void initPaint() {
        if ((mTabIndicatorType == TYPE_INDICATOR_DEFAULT || mTabIndicatorType == TYPE_INDICATOR_SKEW) && mIndicatorPaint == null) {
            mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mIndicatorPaint.setDither(true);
            mIndicatorPaint.setColor(mTabIndicatorColor);
            mIndicatorPaint.setAntiAlias(true);
            // The rounded shape itself comes from drawRoundRect in onDraw; this cap matters only
            // for strokes.
            if (mTabIndicatorRound) {
                mIndicatorPaint.setStrokeCap(Paint.Cap.ROUND);
            }
            mIndicatorPaint.setStyle(Paint.Style.FILL);
        }

        // A background drawable set on the view takes precedence, so the colour fill is prepared
        // only when there is none and a colour was given.
        if (getBackground() == null && mTabBackgroundColor != 0) {
            if (mNavBackgroundRectF == null) {
                mNavBackgroundRectF = new RectF();
            }
        }
        // Borders also draw with mPaint, so it is needed even when there is no background fill.
        if (mNavBackgroundRectF != null || hasTopBorder || hasBottomBorder) {
            mPaint = new Paint();
            mPaint.setDither(true);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mTabBackgroundColor);
            mPaint.setAntiAlias(true);
        }
    }

    /**
     * Calling this again reuses existing objects, which lets showShadow call it on every width
     * change.
     */
    private void initShadow() {
        if (mShadowWidth > 0) {
            if (mShadowRect == null) {
                mShadowRect = new Rect();
            }
            if (mGradientDrawable == null) {
                mGradientDrawable = new GradientDrawable();
                mGradientDrawable.setDither(true);
                mGradientDrawable.setShape(GradientDrawable.RECTANGLE);
                mGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                mGradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                // The gradient runs from the first colour at the top of the strip to the second at
                // the bottom.
                mGradientDrawable
                        .setColors(new int[]{getColor(R.color.color_80dfdfdf), getColor(R.color.color_1adfdfdf)});
            }
        }
    }

    /**
     * The final height is the larger of the base class's measured height and the tallest tab, plus
     * top and bottom padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //测量自己的宽高
        int measureWidth = measureWidth(widthMeasureSpec);
        int measureHeight = measureHeight(heightMeasureSpec);

        int childCount = getChildCount();
        // With no children there is nothing to divide the width among, which also avoids dividing
        // by zero below.
        if (childCount <= 0) {
            setMeasuredDimension(measureWidth, measureHeight);
            return;
        }
        // Equal share of the inner width after the gaps. Example: 1080 wide, no padding, spacing
        // 20, 3 tabs: (1080 - 40) / 3 = 346. The cap is set before measuring, so it applies to this
        // measurement.
        int maxTabWidth = (measureWidth - getPaddingLeft() - getPaddingRight() - (mTabSpaceSize * (getChildCount() - 1))) / getChildCount();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only AppCompatTextView children get the width cap and are measured here.
            if (child instanceof AppCompatTextView) {
                //测量子控件
                ((AppCompatTextView) child).setMaxWidth(maxTabWidth);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                measureHeight = Math.max(measureHeight, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(measureWidth, measureHeight + getPaddingTop() + getPaddingBottom());
    }

    /**
     * Packed mode uses lastNavSpacePadding as a running cursor; full-width mode gives each tab an
     * equal slot. The switch picks the vertical edge from mTabIndicatorGravity.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // With no tabs, nothing is laid out; this also keeps the division below off zero.
        if (BaseCommonUtils.getListSize(mTabList) <= 0) {
            return;
        }
        int lastNavSpacePadding;
        // Right gravities start at the right inner edge and walk leftward; all other gravities
        // start at the left padding.
        if (mTabIndicatorGravity == GRAVITY_TOP_RIGHT || mTabIndicatorGravity == GRAVITY_BOTTOM_RIGHT) {
            lastNavSpacePadding = getMeasuredWidth() - getPaddingRight();
        } else {
            lastNavSpacePadding = getPaddingLeft();
        }
        // Slot width per tab. Example: 1080 wide, no padding, 3 tabs gives 360.
        int navWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / mTabList.size();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            //每个控件的空间
            int navSpaceWidth = getPaddingLeft() + i * navWidth;
            // The right edge a child would have if centred in slot i. Example: slot 360 and a
            // child 100 wide give (360 + 100) / 2 = 230 for i = 0.
            int navWidthSpacePadding = navSpaceWidth + (navWidth + childWidth) / 2;

            // 控件距离左边的空隙
            int childPadding = 0;
            switch (mTabIndicatorGravity) {
                case GRAVITY_TOP_LEFT:
                    // Packed example with no padding, widths 100 and 80, spacing 20: the values
                    // passed are 120 and 220, and the tabs span 0–100 and 120–200.
                    childPadding = !mTabFullWidth ? lastNavSpacePadding + childWidth + mTabSpaceSize : navWidthSpacePadding;
                    childAt(child, childPadding, getPaddingTop() + childHeight, childWidth, childHeight);
                    lastNavSpacePadding = childPadding;
                    break;
                case GRAVITY_TOP_RIGHT:
                    // Packed example with width 1080, no padding, widths 100 and 80, spacing 20:
                    // the values are 960 and 860, and the tabs span 980–1080 and 880–960.
                    childPadding = !mTabFullWidth ? lastNavSpacePadding - childWidth - mTabSpaceSize : navWidthSpacePadding - childWidth - mTabSpaceSize;
                    childAtEnd(child, childPadding, childHeight + getPaddingTop(), childWidth, childHeight);
                    lastNavSpacePadding = childPadding;
                    break;
                case GRAVITY_BOTTOM_LEFT:
                    childPadding = !mTabFullWidth ? lastNavSpacePadding + childWidth + mTabSpaceSize : navWidthSpacePadding;
                    childAt(child, childPadding, getMeasuredHeight() - getPaddingBottom(), childWidth, childHeight);
                    lastNavSpacePadding = childPadding;
                    break;
                case GRAVITY_BOTTOM_RIGHT:
                    childPadding = !mTabFullWidth ? lastNavSpacePadding - childWidth - mTabSpaceSize : navWidthSpacePadding - childWidth - mTabSpaceSize;
                    childAtEnd(child, childPadding, getMeasuredHeight() - getPaddingBottom(), childWidth, childHeight);
                    lastNavSpacePadding = childPadding;
                    break;
                case GRAVITY_CENTER_GRAVITY:
                    childPadding = !mTabFullWidth ? lastNavSpacePadding + childWidth + mTabSpaceSize : navWidthSpacePadding;
                    // A bottom of (H + h) / 2 centres the tab vertically. Example: H 120 and h 40
                    // give a bottom of 80 and a top of 40.
                    childAt(child, childPadding, (getMeasuredHeight() + childHeight) / 2, childWidth, childHeight);
                    lastNavSpacePadding = childPadding;
                    break;
                case GRAVITY_CENTER_VERTICAL:
                    childPadding = !mTabFullWidth ? lastNavSpacePadding + childWidth + mTabSpaceSize : navWidthSpacePadding;
                    childAt(child, childPadding, (getMeasuredHeight() + childHeight) / 2, childWidth, childHeight);
                    lastNavSpacePadding = childPadding;
                    break;
                case GRAVITY_CENTER_HORIZONTAL:
                    childPadding = !mTabFullWidth ? lastNavSpacePadding + childWidth + mTabSpaceSize : navWidthSpacePadding;
                    // Here the bottom is paddingTop + childHeight, so the tab sits against the top
                    // padding.
                    childAt(child, childPadding, getPaddingTop() + childHeight, childWidth, childHeight);
                    lastNavSpacePadding = childPadding;
                    break;
                // Also handles GRAVITY_NO_GRAVITY, with the same placement as the centre cases.
                default:
                    childPadding = !mTabFullWidth ? lastNavSpacePadding + childWidth + mTabSpaceSize : navWidthSpacePadding;
                    childAt(child, childPadding, (getMeasuredHeight() + childHeight) / 2, childWidth, childHeight);
                    lastNavSpacePadding = childPadding;
                    break;
            }
        }
    }

    /**
     * Used by the left-to-right gravities. In full-width mode the value passed is the centred
     * right edge, so the tab moves left by mTabSpaceSize: with 230 and spacing 20 it spans 110 to
     * 210.
     */
    private void childAt(@NonNull View child, int left, int bottom, int measuredWidth, int measuredHeight) {
        // left is the tab's right edge plus mTabSpaceSize.
        child.layout(left - measuredWidth - mTabSpaceSize, bottom - measuredHeight, left - mTabSpaceSize, bottom);
    }

    // 右对齐时子控件放在 left 右侧
    private void childAtEnd(@NonNull View child, int left, int bottom, int measuredWidth, int measuredHeight) {
        // Adding mTabSpaceSize back cancels the caller's subtraction, so in full-width mode the
        // tab is exactly centred in its slot, and in packed mode it ends at the cursor.
        child.layout(left + mTabSpaceSize, bottom - measuredHeight, measuredWidth + left + mTabSpaceSize, bottom);
    }

    /**
     * View.draw calls onDraw before dispatchDraw, so tab text always appears on top of everything
     * painted here.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (mNavBackgroundRectF != null) {
            mNavBackgroundRectF.left = 0;
            mNavBackgroundRectF.top = 0;
            mNavBackgroundRectF.right = getMeasuredWidth();
            // The fill stops above the shadow strip. Example: height 120 and shadow 6 give a
            // bottom of 114.
            mNavBackgroundRectF.bottom = mTabBackgroundColor != 0 ? getMeasuredHeight() - mShadowWidth : getMeasuredHeight();
            mPaint.setColor(mTabBackgroundColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(mNavBackgroundRectF, mPaint);
        }


        super.onDraw(canvas);


        if (hasTopBorder) {
            mPaint.setColor(mBorderColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mBorderWidth);
            if (mPath == null) {
                mPath = new Path();
            }
            mPath.reset();
            // Drawing the stroke at half its width from the edge keeps it inside the view; a width
            // of 2 puts the line at y = 1, covering rows 0 to 2.
            mPath.moveTo(0, (float) (0.0 + (mBorderWidth / 2.0)));
            mPath.lineTo(getWidth(), (float) (0.0 + (mBorderWidth / 2.0)));
            canvas.drawPath(mPath, mPaint);
        }

        if (hasBottomBorder) {
            mPaint.setColor(mBorderColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mBorderWidth);
            if (mPath == null) {
                mPath = new Path();
            }
            mPath.reset();
            // Mirrors the top line, so a width of 2 on a view 100 tall centres the stroke at y =
            // 99.
            mPath.moveTo(0, (float) (getHeight() - mBorderWidth / 2.0));
            mPath.lineTo(getWidth(), (float) (getHeight() - mBorderWidth / 2.0));
            canvas.drawPath(mPath, mPaint);
        }

        // showShadow(0) after a positive width keeps the drawable objects but skips drawing
        // through this check.
        if (mShadowWidth > 0 && mGradientDrawable != null && mShadowRect != null) {
            mShadowRect.right = getMeasuredWidth();
            mShadowRect.bottom = getMeasuredHeight();
            mShadowRect.left = 0;
            mShadowRect.top = mShadowRect.bottom - mShadowWidth;
            mGradientDrawable.setBounds(mShadowRect);
            mGradientDrawable.draw(canvas);
        }

        if (mIndicatorPaint != null) {
            if (mTabIndicatorType == TYPE_INDICATOR_DEFAULT) {
                mIndicatorRectF.left = mMoveDistance;
                // The bottom is fixed at the view height, so the offset makes the bar taller
                // rather than lifting it. Example: view 100, height 6, offset 4 gives top 90, a
                // bar 10 pixels tall.
                mIndicatorRectF.top = getHeight() - mTabIndicatorHeight - mTabIndicatorOffset;
                mIndicatorRectF.right = mIndicatorRectF.left + mTabIndicatorWidth;
                mIndicatorRectF.bottom = getHeight();
                if (mTabIndicatorRound) {
                    // The corner radius is half the height using integer division, so a height of
                    // 5 gives a radius of 2.
                    canvas.drawRoundRect(mIndicatorRectF, mTabIndicatorHeight / 2, mTabIndicatorHeight / 2, mIndicatorPaint);
                } else {
                    canvas.drawRect(mIndicatorRectF, mIndicatorPaint);
                }
            } else if (mTabIndicatorType == TYPE_INDICATOR_SKEW) {
                mIndicatorRectF.left = mMoveDistance;
                // Unlike the default type, this one respects bottom padding and keeps its height,
                // so the offset lifts the bar.
                mIndicatorRectF.top = getHeight() - getPaddingBottom() - mTabIndicatorHeight - mTabIndicatorOffset;
                mIndicatorRectF.right = mIndicatorRectF.left + mTabIndicatorWidth;
                mIndicatorRectF.bottom = mIndicatorRectF.top + mTabIndicatorHeight;
                canvas.drawRect(mIndicatorRectF, mIndicatorPaint);
            }
        }
    }


    /**
     * 设置tab
     */

    public void addTabMenus(String... tabsStr) {
        // Selects the first tab.
        addTabMenus(0, tabsStr);
    }

    public void addTabMenus(int chooseIndex, String... tabsStr) {
        // Existing tabs are always removed first, so an empty array leaves the strip with no tabs
        // and leaves mCurrentIndex unchanged.
        removeAllViews();
        mTabList.clear();
        if (tabsStr.length <= 0) {
            return;
        }
        mCurrentIndex = chooseIndex;
        for (int i = 0; i < tabsStr.length; i++) {
            // A fresh final copy per iteration, so each listener keeps its own tab index.
            final int currentIndex = i;
            AppCompatTextView textView = getTextView(tabsStr[i], mCurrentIndex == i);
            textView.setOnClickListener(new CheckDoubleClickListener() {
                @Override
                public void onCheckDoubleClick(View v) {
                    String tabText = ((TextView) v).getText().toString();
                    // A tab whose text is empty ignores clicks, so clearing a tab's text with
                    // setTabText also makes it unselectable by click.
                    if (StringUtils.isEmpty(tabText)) {
                        return;
                    }
                    // switchTab runs before the listener, so getCurrentIndex already returns the
                    // new index inside the callback.
                    switchTab(currentIndex);

                    if (onSwitchTabClickListener != null) {
                        onSwitchTabClickListener.onSwitchTabClick(SwitchTabIndicatorLayout.this, v, currentIndex);
                    }
                }
            });
            mTabList.add(textView);
            addView(textView, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        initTabIndicator();
    }

    /**
     * 初始化指示器位置
     */
    private void initTabIndicator() {
        // An out-of-range index leaves no tab selected, and the indicator keeps its previous
        // mMoveDistance.
        if (BaseCommonUtils.isArrayIndexOutOfBounds(mTabList, mCurrentIndex)) {
            return;
        }
        AppCompatTextView textView = mTabList.get(mCurrentIndex);
        textView.setSelected(true);
        // setTextSize with no unit uses sp, which matches the unit used elsewhere.
        textView.setTextSize(mChooseTextSize);

        // The nested posts wait until the tab has been laid out, so getX and getWidth are valid.
        // Example: x 130, width 100, fixed width 40 gives 130 + 30 = 160.
        post(() -> textView.post(() -> {
            mTabIndicatorWidth = mTabIndicatorFixedWidth == 0 ? textView.getWidth() : mTabIndicatorFixedWidth;
            mMoveDistance = textView.getX() + (textView.getWidth() - mTabIndicatorWidth) / 2;
            postInvalidate();
        }));
    }

    /**
     * 切换导航
     *
     * @param position
     */
    private void switchTab(int position) {

        // If the stored index is invalid, tab 0 acts as the previous tab and the transition is
        // forced even when position is 0.
        boolean noPrevious = BaseCommonUtils.isArrayIndexOutOfBounds(mTabList, mCurrentIndex);
        if (noPrevious) {
            mCurrentIndex = 0;
        }

        if (BaseCommonUtils.isArrayIndexOutOfBounds(mTabList, position)){
            return;
        }

        // Reselecting the current tab does nothing, and the listener still fires from the click
        // handler.
        if (mCurrentIndex == position && !noPrevious) {
            return;
        }

        //上一次选中的
        AppCompatTextView preTextView = mTabList.get(mCurrentIndex);

        //要移动到的textView
        AppCompatTextView willCheckTextView = mTabList.get(position);


        //恢复默认
        preTextView.setSelected(false);
        preTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        preTextView.getPaint().setFakeBoldText(mTabTextBold);

        //设置选中
        willCheckTextView.getPaint().setFakeBoldText(mTabTextBold || mTabChooseTextBold);
        willCheckTextView.setSelected(true);
        willCheckTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mChooseTextSize);

        mCurrentIndex = position;
        // The index is updated before the slide starts, so getCurrentIndex reports the target
        // during the animation.
        moveIndicatorWithAnimation(willCheckTextView);
    }

    private void moveIndicatorWithAnimation(TextView checkedTv) {


        // Posted to the tab so that its width and x are read on a later pass of the message queue
        // instead of in the middle of the click.
        checkedTv.post(() -> {
            //宽度
            mTabIndicatorWidth = mTabIndicatorFixedWidth == 0 ? checkedTv.getWidth() : mTabIndicatorFixedWidth;
            // Cancelling leaves mMoveDistance wherever the old slide reached, and the new slide
            // starts from there without a jump.
            if (mProgressAnimator != null) {
                mProgressAnimator.cancel();
            }
            //动画
            mProgressAnimator = ValueAnimator.ofFloat(mMoveDistance, checkedTv.getX() + (checkedTv.getWidth() - mTabIndicatorWidth) / 2);
            mProgressAnimator.setDuration(mDuration);
            mProgressAnimator.setStartDelay(mStartDelay);
            mProgressAnimator.setInterpolator(new LinearInterpolator());
            mProgressAnimator.addUpdateListener(animation -> {
                mMoveDistance = (float) animation.getAnimatedValue();
                postInvalidate();
            });
            mProgressAnimator.start();
        });
    }

    /**
     * The checked flag picks the choose size and choose-bold; the colour state list reacts to
     * setSelected.
     */
    private AppCompatTextView getTextView(String tabStr, boolean checked) {
        AppCompatTextView textView = new AppCompatTextView(getContext());
        textView.setPadding(mTabChildPadding, 0, mTabChildPadding, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, checked ? mChooseTextSize : mTextSize);
        textView.setTextColor(mTextColorState);
        textView.setGravity(Gravity.CENTER);
        textView.setSelected(checked);
        textView.getPaint().setFakeBoldText(checked ? mTabChooseTextBold : mTabTextBold);
        textView.setText(tabStr);
        return textView;
    }

    /**
     * Returns the internal list itself, not a copy, so changing it changes what every index refers
     * to.
     */
    public List<AppCompatTextView> getTabList() {
        return mTabList;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * Selecting the current index does nothing, and the click listener is not called.
     */
    public void setChooseIndex(int position) {
        if (BaseCommonUtils.isArrayIndexOutOfBounds(mTabList, position)){
            return;
        }
        switchTab(position);
    }

    /**
     * Only the text changes; the indicator width and position are recomputed on the next switch.
     */
    public void setTabText(int pos, String tabStr) {
        if (BaseCommonUtils.isArrayIndexOutOfBounds(mTabList, pos)){
            return;
        }
        mTabList.get(pos).setText(tabStr);
    }

    /**
     * A repeated width returns early. Because the width also trims the background rectangle, both
     * are repainted, but no new measure or layout is requested.
     */
    public void showShadow(int shadowWidth) {
        if (mShadowWidth == shadowWidth) {
            return;
        }
        mShadowWidth = shadowWidth;
        initShadow();
        postInvalidate();
    }

    /**
     * Holds a single listener; a new call replaces the old one, and null stops notifications.
     */
    public void addSwitchTabClickListener(OnSwitchTabClickListener onSwitchTabClickListener) {
        this.onSwitchTabClickListener = onSwitchTabClickListener;
    }
}
