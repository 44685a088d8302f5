/*
 * Builds a horizontal row of two or three single-line text tabs, where one tab at a time is styled
 * as selected. A triangular indicator can be drawn under the selected tab, and vertical dividers
 * can be drawn between tabs. The constructor reads the XML attributes into fields first, and only
 * then creates the child text views, because their initial size, colour, typeface and background
 * all depend on those fields. onMeasure splits the width evenly, onLayout places the tabs left to
 * right with divider gaps, and onDraw paints the indicator and dividers. A click on a tab goes
 * through switchTextTabStatus, which restyles the old and new tabs, stores the new position and
 * notifies the listener.
 */
package com.melrovel.library.ui.widget.nav;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.R;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.listener.OnSwitchTabClickListener;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ScreenSizeUtils;

public class SwitchTextTabLayout extends BaseViewGroup {

    public static final int POSITION_SWITCH_LEFT = 0;

    public static final int POSITION_SWITCH_MIDDLE = 1;

    public static final int POSITION_SWITCH_RIGHT = 2;


    /**
     * Index of the selected tab: 0 left, 1 middle, 2 right. It is clamped in addTabView, so it can
     * only be 2 when a right tab exists.
     */
    private int mSelectedTabPos = 0;

    /**
     * Tab count used as the divisor for widths and indicator positions. The right tab is created
     * only when this value is greater than 2.
     */
    private int mTabNum = 2;

    private Context mContext;

    private OnSwitchTabClickListener onSwitchTabClickListener;

    private AppCompatTextView mLeftTextView;

    private AppCompatTextView mMiddleTextView;

    private AppCompatTextView mRightTextView;

    /**
     * Fixed child height in pixels. 0 means each child's height comes from the parent spec and the
     * child's layout params instead.
     */
    private int mTextHeight;

    private int mTextSize;

    private int mSelectedTextSize;

    private int mDividerWidth;

    private int mMinTextWidth;

    private int mDividerColor;

    /**
     * Height of the indicator strip added below the tabs. It is 0 unless the indicator is shown.
     */
    private int mIndicatorHeight;

    private Paint mDividerPaint;

    private Paint mIndicatorPaint;

    /**
     * A single path reused by onDraw for the indicator and then for each divider. It is reset
     * before each shape and is created only when either one is enabled.
     */
    private Path mPath;

    private int mSelectedTextColor;

    private int mLeftTextColor;

    private int mMiddleTextColor;

    private int mRightTextColor;

    private int mLeftIndicatorColor;

    private int mMiddleIndicatorColor;

    private int mRightIndicatorColor;

    private String mLeftText;

    private String mMiddleText;

    private String mRightText;

    private boolean mShowIndicator;

    private boolean mIsTextBold;

    /**
     * When true, tabs keep their own text colour and background whether or not they are selected;
     * only size and boldness change on selection.
     */
    private boolean isFixColorAndBackground;

    /**
     * When non-null, replaces each tab's own background as the selected-state background.
     */
    private Drawable switchTabSelectedBackground;

    private Drawable mLeftBackgroundDrawable;

    private Drawable mMiddleBackgroundDrawable;

    private Drawable mRightBackgroundDrawable;

    /**
     * Background given to every unselected tab unless colours and backgrounds are fixed.
     */
    private Drawable mDefaultBackgroundDrawable;

   /**
    * Optional icons shown to the right of the left, middle and right tab texts.
    */
   private Drawable mLeftDrawableRightDrawable;
    private Drawable mMiddleDrawableRightDrawable;
    private Drawable mRightDrawableRightDrawable;


    public SwitchTextTabLayout(Context context) {
        this(context, null, 0);
    }

    public SwitchTextTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * All constructors end here; initAttrs must precede addTabView because the tab views are built
     * from the fields it fills.
     */
    public SwitchTextTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        //必须调用，不然OnDraw()将不会被调用。
        setWillNotDraw(false);
        initAttrs(attrs);
        addTabView();
    }

    /**
     * Text sizes default to 16sp and the minimum tab width to 76dp before the attributes are read.
     * With no attribute set, everything else keeps its Java default: no texts, no divider, no
     * indicator, two tabs, colours of 0.
     */
    private void initAttrs(AttributeSet attrs) {
        mTextSize = mSelectedTextSize = ScreenSizeUtils.sp2Px(mContext, 16);
        mMinTextWidth = ScreenSizeUtils.dp2px(mContext, 76);
        if (attrs != null) {
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.SwitchTextTabLayoutStyleable);
            mTextHeight = typedArray.getDimensionPixelOffset(R.styleable.SwitchTextTabLayoutStyleable_switchTabTextHeight, 0);
            mTextSize = typedArray.getDimensionPixelSize(R.styleable.SwitchTextTabLayoutStyleable_switchTabTextSize, mTextSize);
            mSelectedTextSize = typedArray.getDimensionPixelSize(R.styleable.SwitchTextTabLayoutStyleable_switchTabSelectedTextSize, mSelectedTextSize);
            mMinTextWidth = typedArray.getDimensionPixelOffset(R.styleable.SwitchTextTabLayoutStyleable_switchTabMinWidth, mMinTextWidth);
            mDividerWidth = typedArray.getDimensionPixelOffset(R.styleable.SwitchTextTabLayoutStyleable_switchTabDividerWidth, 0);
            mLeftTextColor = typedArray.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabLeftTextColor, getColor(R.color.black));
            mMiddleTextColor = typedArray.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabMiddleTextColor, getColor(R.color.black));
            mRightTextColor = typedArray.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabRightTextColor, getColor(R.color.black));
            mSelectedTextColor = typedArray.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabSelectedTextColor, Color.WHITE);
            mDividerColor = typedArray.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabDividerColor, Color.BLACK);

            mLeftIndicatorColor = typedArray.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabLeftIndicatorColor, Color.BLACK);
            mMiddleIndicatorColor = typedArray.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabMiddleIndicatorColor, Color.BLACK);
            mRightIndicatorColor = typedArray.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabRightIndicatorColor, Color.BLACK);

            mSelectedTabPos = typedArray.getInt(R.styleable.SwitchTextTabLayoutStyleable_switchTabSelectedPos, mSelectedTabPos);
            // Read as an int with no range check; the value only matters as greater than 2 or not,
            // and as the width divisor.
            mTabNum = typedArray.getInt(R.styleable.SwitchTextTabLayoutStyleable_switchTabNum, 2);
            mLeftText = typedArray.getString(R.styleable.SwitchTextTabLayoutStyleable_switchTabLeftText);
            mMiddleText = typedArray.getString(R.styleable.SwitchTextTabLayoutStyleable_switchTabMiddleText);
            mRightText = typedArray.getString(R.styleable.SwitchTextTabLayoutStyleable_switchTabRightText);
            mShowIndicator = typedArray.getBoolean(R.styleable.SwitchTextTabLayoutStyleable_switchTabShowIndicator, false);
            mIsTextBold = typedArray.getBoolean(R.styleable.SwitchTextTabLayoutStyleable_switchTabTextBold, false);

            isFixColorAndBackground = typedArray.getBoolean(R.styleable.SwitchTextTabLayoutStyleable_switchTabFixColorAndBackground, false);
            switchTabSelectedBackground = typedArray.getDrawable(R.styleable.SwitchTextTabLayoutStyleable_switchTabSelectedBackground);
            mLeftBackgroundDrawable = typedArray.getDrawable(R.styleable.SwitchTextTabLayoutStyleable_switchTabLeftBackground);
            mMiddleBackgroundDrawable = typedArray.getDrawable(R.styleable.SwitchTextTabLayoutStyleable_switchTabMiddleBackground);
            mRightBackgroundDrawable = typedArray.getDrawable(R.styleable.SwitchTextTabLayoutStyleable_switchTabRightBackground);
            mDefaultBackgroundDrawable = typedArray.getDrawable(R.styleable.SwitchTextTabLayoutStyleable_switchTabDefaultBackground);

            mLeftDrawableRightDrawable = typedArray.getDrawable(R.styleable.SwitchTextTabLayoutStyleable_switchTabLeftDrawableRight);
            mMiddleDrawableRightDrawable = typedArray.getDrawable(R.styleable.SwitchTextTabLayoutStyleable_switchTabMiddleDrawableRight);
            mRightDrawableRightDrawable = typedArray.getDrawable(R.styleable.SwitchTextTabLayoutStyleable_switchTabRightDrawableRight);
            // The TypedArray is released only after every value has been copied into fields, since
            // it cannot be read after recycle.
            typedArray.recycle();
        }
    }

    /**
     * Creates the paints, the path and the child views from the parsed attributes, then adds the
     * children in left, middle, right order; onLayout and onDraw rely on that index order.
     */
    private void addTabView() {
        // Placeholder texts are filled in only in the layout editor, so tabs without text stay
        // visible there.
        if (isInEditMode()) {
            if (mLeftText == null) {
                mLeftText = "左边";
            }
            if (mMiddleText == null) {
                mMiddleText = "中间";
            }
            if (mRightText == null) {
                mRightText = "右边";
            }
        }
        if (mDividerWidth > 0 || mShowIndicator) {
            if (mDividerWidth > 0) {
                mDividerPaint = getPaint(mDividerWidth, mDividerColor, Style.STROKE);
            }
            if (mShowIndicator) {
                // The indicator paint uses fill style, so the stroke width taken from the divider
                // width has no visible effect on the filled triangle.
                mIndicatorPaint = getPaint(mDividerWidth, mLeftIndicatorColor, Style.FILL);
            }
            mPath = new Path();
        }

        // 8dp becomes, for example, 24px on a 3x density screen; this value sets both the extra
        // measured height and the triangle size.
        mIndicatorHeight = mShowIndicator ? ScreenSizeUtils.dp2px(mContext, 8) : 0;
        // This must run before the text views are built, because getTextView reads mSelectedTabPos
        // to style the initial tab. Any value outside 1 to the last tab's position falls back to 0, the left tab.
        mSelectedTabPos = mSelectedTabPos > (mTabNum > 2 ? POSITION_SWITCH_RIGHT : POSITION_SWITCH_MIDDLE) || mSelectedTabPos < 1 ? 0 : mSelectedTabPos;

        // Each tab's selected background is the shared selected background when one is set,
        // otherwise that tab's own background.
        mLeftTextView = getTextView(POSITION_SWITCH_LEFT, mLeftText, mLeftTextColor, switchTabSelectedBackground == null?mLeftBackgroundDrawable:switchTabSelectedBackground,mLeftDrawableRightDrawable);
        mMiddleTextView = getTextView(POSITION_SWITCH_MIDDLE, mMiddleText, mMiddleTextColor, switchTabSelectedBackground == null?mMiddleBackgroundDrawable:switchTabSelectedBackground,mMiddleDrawableRightDrawable);
        // With two tabs the right view stays null and is never added, so the child count is 2 or
        // 3.
        mRightTextView = mTabNum > 2 ? getTextView(POSITION_SWITCH_RIGHT, mRightText, mRightTextColor, switchTabSelectedBackground == null?mRightBackgroundDrawable:switchTabSelectedBackground,mRightDrawableRightDrawable) : null;

        addView(mLeftTextView);
        addView(mMiddleTextView);
        if (mRightTextView != null) {
            addView(mRightTextView);
        }

    }

    /**
     * 初始化TextView
     * params选择的位置索引
     * params显示的文本
     * params字体颜色
     * params背景
     * params右侧图标
     */
    private AppCompatTextView getTextView(final int pos, String text, int textColor, Drawable background,Drawable rightDrawable) {
        AppCompatTextView textView = new AppCompatTextView(mContext);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectedTabPos == pos ? mSelectedTextSize : mTextSize);
        textView.setMinWidth(mMinTextWidth);
        textView.setText(text);

        if (mIsTextBold && mSelectedTabPos == pos) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        // Selected-state colour applies only when colours are not fixed; a fixed layout always
        // shows the tab's own colour.
        textView.setTextColor(!isFixColorAndBackground&&mSelectedTabPos == pos ? mSelectedTextColor : textColor);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        // The passed background is used for the selected tab, or for every tab when fixed; other
        // tabs get the default background, which may be null.
        textView.setBackgroundDrawable(!isFixColorAndBackground&&mSelectedTabPos != pos ? mDefaultBackgroundDrawable : background);
        // Clicks go through CheckDoubleClickListener, whose onCheckDoubleClick forwards the
        // captured position to switchTextTabStatus.
        textView.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View view) {
                switchTextTabStatus(view, pos);
            }
        });

        return textView;
    }

    /**
     * Shared paint factory for the divider (stroke) and the indicator (fill), anti-aliased and
     * dithered.
     */
    private Paint getPaint(int strokeWidth, int color, Style style) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(style);
        paint.setDither(true);
        return paint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring is done only for one to three children, which covers the two or three tabs
        // added in addTabView.
        if (getChildCount() >= 1 && getChildCount() <= 3) {
            int widthSize = measureWidth(widthMeasureSpec);
            int heightSize = measureHeight(heightMeasureSpec);

            // Width left after the dividers is split evenly by the tab count. For example, width
            // 300, divider 2 and three tabs give (300 - 4) / 3 = 98 pixels per tab, with integer
            // division dropping any remainder.
            int childWidthSize = (widthSize - mDividerWidth * (getChildCount() - 1)) / mTabNum;

            for (int childIndex = 0; childIndex < getChildCount(); childIndex++) {
                View child = getChildAt(childIndex);
                int accurateWidthSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
                int accurateHeightSpec = mTextHeight > 0 ? MeasureSpec.makeMeasureSpec(mTextHeight, MeasureSpec.EXACTLY)
                        : getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height);
                child.measure(accurateWidthSpec, accurateHeightSpec);
                // The layout's height grows to the tallest child, so one tall tab raises the whole
                // row.
                heightSize = Math.max(heightSize, child.getMeasuredHeight());
            }

            // Room for the indicator is added below the tallest child only when the indicator is
            // shown and there is more than one tab.
            setMeasuredDimension(widthSize, mShowIndicator && getChildCount() > 1 ? heightSize + mIndicatorHeight : heightSize);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // right accumulates each child's right edge, with a divider gap before every tab except
        // the first. With widths of 98 and a divider of 2, the tabs span 0–98, 100–198 and
        // 200–298.
        for (int childIndex = 0, right = 0; childIndex < getChildCount(); childIndex++) {
            View child = getChildAt(childIndex);
            int childWidth = child.getMeasuredWidth();
            right += childIndex == 0 ? childWidth : (childWidth + mDividerWidth);
            // Children are centred on the full measured height, and that height includes the
            // indicator strip.
            int bottom = (getMeasuredHeight() + child.getMeasuredHeight()) / 2;
            child.layout(right - child.getMeasuredWidth(), bottom - child.getMeasuredHeight(), right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // mIndicatorPaint and mPath are non-null here because addTabView creates both whenever the
        // indicator is shown.
        if (mShowIndicator && getChildCount() > 1) {
            mIndicatorPaint.setColor(mSelectedTabPos == POSITION_SWITCH_RIGHT ? mRightIndicatorColor : mSelectedTabPos == POSITION_SWITCH_MIDDLE ? mMiddleIndicatorColor : mLeftIndicatorColor);
            int centerX;
            // The centre of tab k (1 to 3) is k * W / mTabNum minus half a tab width. For example,
            // W = 300 with three tabs and the middle tab selected gives 2 * 300 / 3 - 300 / 6 =
            // 150.
            centerX = (mSelectedTabPos == POSITION_SWITCH_RIGHT ? getChildCount() : mSelectedTabPos == POSITION_SWITCH_MIDDLE ? 2 : 1) * getMeasuredWidth() / mTabNum - getMeasuredWidth() / (mTabNum * 2);
            mPath.reset();
            // The triangle's top edge sits at the top of the indicator strip and spans 3 indicator
            // heights, with its apex at the bottom. With a 24px strip centred at 150, it runs from
            // 114 to 186 and points down to the bottom edge.
            mPath.moveTo(centerX - 3 * mIndicatorHeight / 2, getMeasuredHeight() - mIndicatorHeight);
            mPath.lineTo(3 * mIndicatorHeight / 2 + centerX, getMeasuredHeight() - mIndicatorHeight);
            mPath.lineTo(centerX, getMeasuredHeight());
            mPath.close();
            canvas.drawPath(mPath, mIndicatorPaint);
        }

        if (mDividerWidth > 0 && getChildCount() > 1) {
            for (int dividerIndex = 0; dividerIndex < getChildCount() - 1; dividerIndex++) {
                // Dividers are placed at even fractions of the full width, centred on the
                // boundary. For example, W = 300, three tabs and divider 2 put them at 99 and 199.
                // They stop above the indicator strip.
                int left = (dividerIndex + 1) * getMeasuredWidth() / mTabNum - mDividerWidth / 2;
                mPath.reset();
                mPath.moveTo(left, 0);
                mPath.lineTo(left, getMeasuredHeight() - mIndicatorHeight);
                canvas.drawPath(mPath, mDividerPaint);
            }
        }

    }


    /**
     * Does nothing when the clicked tab is already selected. Otherwise it first resets the
     * previous tab to normal size, its own colour, the default background and normal typeface,
     * then applies the selected style to the new tab. Colour and background are left unchanged
     * when they are fixed.
     */
    private void switchTextTabStatus(View view, int switchPos) {
        if (mSelectedTabPos == switchPos) {
            return;
        }
        // The right cases are reached only when a right tab exists: the initial position is
        // clamped to existing tabs, and later positions come from clicks on created views.
        switch (mSelectedTabPos) {
            case POSITION_SWITCH_LEFT:
                mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                if (!isFixColorAndBackground){
                    mLeftTextView.setTextColor(mLeftTextColor);
                    mLeftTextView.setBackgroundDrawable(mDefaultBackgroundDrawable);
                }
                if (mIsTextBold) {
                    mLeftTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                break;
            case POSITION_SWITCH_MIDDLE: {
                if (mMiddleTextView != null) {
                    mMiddleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                    if (!isFixColorAndBackground){
                        mMiddleTextView.setTextColor(mMiddleTextColor);
                        mMiddleTextView.setBackgroundDrawable(mDefaultBackgroundDrawable);
                    }
                    if (mIsTextBold) {
                        mMiddleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
                break;
            }
            case POSITION_SWITCH_RIGHT: {
                mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                if (!isFixColorAndBackground){
                    mRightTextView.setTextColor(mRightTextColor);
                    mRightTextView.setBackgroundDrawable(mDefaultBackgroundDrawable);
                }

                if (mIsTextBold) {
                    mRightTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                break;
            }

        }

        switch (switchPos) {
            case POSITION_SWITCH_LEFT: {
                mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectedTextSize);
                if (!isFixColorAndBackground) {
                    mLeftTextView.setTextColor(mSelectedTextColor);
                    mLeftTextView.setBackgroundDrawable(switchTabSelectedBackground == null ? mLeftBackgroundDrawable : switchTabSelectedBackground);
                }
                if (mIsTextBold) {
                    mLeftTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                break;
            }
            case POSITION_SWITCH_MIDDLE: {
                if (mMiddleTextView != null) {
                    mMiddleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectedTextSize);
                    if (!isFixColorAndBackground) {
                        mMiddleTextView.setTextColor(mSelectedTextColor);
                        mMiddleTextView.setBackgroundDrawable(switchTabSelectedBackground == null ? mMiddleBackgroundDrawable : switchTabSelectedBackground);
                    }
                    if (mIsTextBold) {
                        mMiddleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                }
                break;
            }
            case POSITION_SWITCH_RIGHT: {
                mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectedTextSize);
                if (!isFixColorAndBackground) {
                    mRightTextView.setTextColor(mSelectedTextColor);
                    mRightTextView.setBackgroundDrawable(switchTabSelectedBackground == null ? mRightBackgroundDrawable : switchTabSelectedBackground);
                }
                if (mIsTextBold) {
                    mRightTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                break;
            }
        }

        // The new position is stored before invalidating and before notifying, so onDraw and any
        // getSelectedTabPos call from the listener see the new tab.
        mSelectedTabPos = switchPos;

        // A redraw is requested only for the indicator, since dividers do not move with the
        // selection.
        if (mShowIndicator) {
            postInvalidate();
        }
        
        // The listener is called only for real changes, after restyling, and receives this layout,
        // the clicked view and the new position.
        if (onSwitchTabClickListener != null) {
            onSwitchTabClickListener.onSwitchTabClick(this, view, switchPos);
        }

    }

    /**
     * Returns 0, 1 or 2, reflecting the clamped initial value or the last click.
     */
    public int getSelectedTabPos() {
        return mSelectedTabPos;
    }

    public void setOnSwitchTabClickListener(OnSwitchTabClickListener onSwitchTabClickListener) {
        this.onSwitchTabClickListener = onSwitchTabClickListener;
    }

}
