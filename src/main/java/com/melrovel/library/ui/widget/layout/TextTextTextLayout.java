/*
 * Builds a row or column of three single-line AppCompatTextViews (left, middle, right) from XML
 * attributes, then measures, positions and optionally underlines or overlines them itself. The
 * constructor runs init, which copies attributes into fields and prepares the border paint, and
 * then addTextView, which applies those fields to the three views and adds them as children 0, 1
 * and 2. onMeasure and onLayout look the children up by those indexes, so the add order is
 * load-bearing. onDraw strokes the optional top and bottom borders with the shared mPaint and
 * mPath, and the public setters and getters reach the three views through the stored fields.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.R;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;

/**
 * 左侧textView，中间textView，右侧textView 实际上以下的View返回的都是textView： getChildAt(0); getChildAt(1); getChildAt(2);
 */
public class TextTextTextLayout extends BaseViewGroup {
    private Context mContext;
    private int mLeftTextWidth;
    private int mMiddleTextMargin;
    private int mRightTextMargin;
    private int mLeftTextSize;
    private int mLeftTextColor;
    private int mMiddleTextSize;
    private int mMiddleTextColor;
    private int mRightTextSize;
    private int mRightTextColor;
    private String mLeftText;
    private String mMiddleText;
    private String mRightText;
    private Drawable mTextDrawable;
    private Drawable mRightTextBackgroundDrawable;
    private int mTextDrawablePadding;

    /**
     * Gravity.CENTER is defined as CENTER_HORIZONTAL|CENTER_VERTICAL, so this default takes the
     * centred branch of the vertical layout; gravity is not consulted at all in horizontal mode.
     */
    private int mGravity =  Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
    /**
     * Any value other than LinearLayout.HORIZONTAL sends onMeasure and onLayout down their
     * vertical branches.
     */
    private int mOrientation =  LinearLayout.HORIZONTAL;

    private AppCompatTextView mTextView;
    private AppCompatTextView mMiddleTextView;
    private AppCompatTextView mRightTextView;
    private int mRightTextWidth;
    private int mRightTextHeight;
    private boolean mMiddleTextMatch;
    private boolean mMiddleTextGravityCenter;
    private boolean mRightTextGravityCenter;
    private boolean hasTopBorder;
    private boolean hasBottomBorder;
    private int mBorderPadding;
    private int mDiffDistance;
    private boolean mSameTextWidth;
    private boolean mLeftTextBold;
    private boolean mMiddleTextBold;
    private boolean mRightTextBold;
    // 边框颜色
    private int mBorderColor;
    // 边框粗细
    private int mBorderStrokeWidth;
    // 画笔
    private Paint mPaint;
    // 边框线路径
    private Path mPath;

    public TextTextTextLayout(Context context) {
        this(context, null);
    }

    public TextTextTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init must run before addTextView because the views are styled from the fields init fills.
     */
    public TextTextTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
        addTextView();
    }

    private void init(AttributeSet attrs) {
        // Fallbacks for absent attributes: 10 dp is used for both the drawable padding and the
        // middle margin, 15 dp for the right margin, converted to pixels through ScreenSizeUtils.
        int defaultPadding = ScreenSizeUtils.dp2px(mContext, 10);
        int defaultRightMargin = ScreenSizeUtils.dp2px(mContext, 15);
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.TextTextTextStyleable);

        if (typedArray != null) {
            // 左边view宽度大小
            mLeftTextWidth = typedArray.getDimensionPixelOffset(R.styleable.TextTextTextStyleable_tttLeftWidth, 0);
            // 左边文字大小
            mLeftTextSize = typedArray.getInt(R.styleable.TextTextTextStyleable_tttLeftTextSize, 13);
            // 左边文字颜色
            mLeftTextColor =typedArray.getColor(R.styleable.TextTextTextStyleable_tttLeftTextColor, getColor(R.color.color_999999));

            // 中间文字大小
            mMiddleTextSize = typedArray.getInt(R.styleable.TextTextTextStyleable_tttMiddleTextSize, 13);
            // 中间文字颜色
            mMiddleTextColor = typedArray.getColor(R.styleable.TextTextTextStyleable_tttMiddleTextColor,getColor(R.color.color_333333));

            // 右边文字大小
            mRightTextSize = typedArray.getInt(R.styleable.TextTextTextStyleable_tttRightTextSize, 12);
            // 右边文字颜色
            mRightTextColor = typedArray.getColor(R.styleable.TextTextTextStyleable_tttRightTextColor,getColor(R.color.color_666666));

            // 右边文字宽度
            mRightTextWidth = typedArray.getDimensionPixelOffset(R.styleable.TextTextTextStyleable_tttRightTextWidth, 0);
            // 右边文字高度
            mRightTextHeight = typedArray.getDimensionPixelOffset(R.styleable.TextTextTextStyleable_tttRightTextHeight, 0);

            // 右边文字与中间文字的间距
            mRightTextMargin = typedArray.getDimensionPixelSize(R.styleable.TextTextTextStyleable_tttRightTextMargin, defaultRightMargin);
            // 左边文字与drawable的间距
            mTextDrawablePadding = typedArray.getDimensionPixelSize(R.styleable.TextTextTextStyleable_tttDrawablePadding, defaultPadding);
            // 中间文字左边间距
            mMiddleTextMargin = typedArray.getDimensionPixelOffset(R.styleable.TextTextTextStyleable_tttMiddleTextMargin, defaultPadding);
            // 文字距离
            mDiffDistance = typedArray.getDimensionPixelOffset(R.styleable.TextTextTextStyleable_tttTextDiffDistance, 0);
            // 设置文字宽度相同，包含中间文字
            mSameTextWidth = typedArray.getBoolean(R.styleable.TextTextTextStyleable_tttSameTextWidth, false);

            // 左边文字是否加粗
            mLeftTextBold = typedArray.getBoolean(R.styleable.TextTextTextStyleable_tttLeftTextBold, false);
            // 中间文字是否加粗
            mMiddleTextBold = typedArray.getBoolean(R.styleable.TextTextTextStyleable_tttMiddleTextBold, false);
            // 右边文字是否加粗
            mRightTextBold = typedArray.getBoolean(R.styleable.TextTextTextStyleable_tttRightTextBold, false);

            // 确保中间文字宽度为所有空余宽度 优先级为sameTextWidth的优先级高
            mMiddleTextMatch = typedArray.getBoolean(R.styleable.TextTextTextStyleable_tttMiddleWidthMatch, false);
            // 中间文字区域中间
            mMiddleTextGravityCenter = typedArray.getBoolean(R.styleable.TextTextTextStyleable_tttMiddleTextGravityCenter, false);
            // 右边文字区域中间
            mRightTextGravityCenter = typedArray.getBoolean(R.styleable.TextTextTextStyleable_tttRightTextGravityCenter, true);

            // 左边文字drawable
            mTextDrawable = typedArray.getDrawable(R.styleable.TextTextTextStyleable_tttLeftTextDrawable);
            // 右边文字背景
            mRightTextBackgroundDrawable = typedArray.getDrawable(R.styleable.TextTextTextStyleable_tttRightTextBackground);
            // 整体对齐方式
            mGravity = typedArray.getInt(R.styleable.TextTextTextStyleable_android_gravity, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            // 整体排列方向
            mOrientation = typedArray.getInt(R.styleable.TextTextTextStyleable_android_orientation, LinearLayout.HORIZONTAL);
            // 文字内容
            mLeftText = typedArray.getString(R.styleable.TextTextTextStyleable_tttLeftText);
            // A missing text attribute yields null, which setText later shows as empty.
            mMiddleText = typedArray.getString(R.styleable.TextTextTextStyleable_tttMiddleText);
            mRightText = typedArray.getString(R.styleable.TextTextTextStyleable_tttRightText);
            // 顶部边框
            hasTopBorder = typedArray.getBoolean(R.styleable.TextTextTextStyleable_tttTopBorder, false);
            // 底部边框
            hasBottomBorder = typedArray.getBoolean(R.styleable.TextTextTextStyleable_tttBottomBorder, false);
            // 边框粗细
            mBorderStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.TextTextTextStyleable_tttBorderStrokeWidth, 1);
            // 边框的padding
            mBorderPadding = typedArray.getDimensionPixelOffset(R.styleable.TextTextTextStyleable_tttBorderPadding, 0);
            // 边框颜色
            mBorderColor = typedArray.getColor(R.styleable.TextTextTextStyleable_tttBorderColor,getColor(R.color.color_d8d8d8));
            // Recycled only after every attribute has been read; reading from it afterwards is not
            // allowed.
            typedArray.recycle();
        }
        setWillNotDraw(false);// 让onDraw可以被执行
        // 画笔
        if (hasTopBorder || hasBottomBorder) {
            // The paint and path exist only when a border flag is set; those flags are set nowhere
            // else, and onDraw touches mPaint and mPath only under the same flags.
            mPaint = new Paint();
            mPaint.setDither(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mBorderColor);
            // The default of 1 from getDimensionPixelSize means one pixel, not one dp.
            mPaint.setStrokeWidth(mBorderStrokeWidth);
            mPaint.setAntiAlias(true);
            mPath = new Path();
        }
    }


    private void addTextView() {
        // 左侧的textView
        mTextView = new AppCompatTextView(mContext);
        // 中间的textView
        mMiddleTextView = new AppCompatTextView(mContext);
        // 右侧的textView
        mRightTextView = new AppCompatTextView(mContext);
        // The size attribute is read as a plain integer and applied as sp, so the default 13
        // becomes 13 sp on every screen density.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mLeftTextSize);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setTextColor(mLeftTextColor);
        // One line plus END ellipsize means text wider than the measured width is cut with a
        // trailing ellipsis instead of wrapping.
        mTextView.setLines(1);
        mTextView.setText(mLeftText);
        // 设置垂直居中
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        // 左边的drawable
        mTextView.setCompoundDrawablesWithIntrinsicBounds(mTextDrawable, null, null, null);
        // The drawable padding is applied only when a drawable exists, so text without an icon is
        // not shifted.
        mTextView.setCompoundDrawablePadding(mTextDrawable != null ? mTextDrawablePadding : 0);
        if (mLeftTextBold) {
            mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        // 中间
        mMiddleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMiddleTextSize);
        mMiddleTextView.setEllipsize(TextUtils.TruncateAt.END);
        mMiddleTextView.setTextColor(mMiddleTextColor);
        mMiddleTextView.setLines(1);
        mMiddleTextView.setText(mMiddleText);
        // CENTER also centres the text horizontally inside the view, which only shows when the
        // view is wider than its text, as with the equal-width or match modes.
        mMiddleTextView.setGravity(mMiddleTextGravityCenter ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        if (mMiddleTextBold) {
            mMiddleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        // 右
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mRightTextSize);
        mRightTextView.setText(mRightText);
        mRightTextView.setLines(1);
        mRightTextView.setTextColor(mRightTextColor);
        mRightTextView.setEllipsize(TextUtils.TruncateAt.END);
        // The right text defaults to centred (tttRightTextGravityCenter defaults to true), unlike
        // the middle text.
        mRightTextView.setGravity(mRightTextGravityCenter ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        if (mRightTextBold) {
            mRightTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        // The right view keeps its default background unless the attribute supplies one.
        if (mRightTextBackgroundDrawable != null) {
            mRightTextView.setBackgroundDrawable(mRightTextBackgroundDrawable);
        }

        // A positive tttLeftWidth fixes the left column width; 0, the default, falls back to
        // wrap_content.
        addView(mTextView, new ViewGroup.LayoutParams(mLeftTextWidth > 0 ? mLeftTextWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Added second, so it is child 1; it gets no explicit layout params here.
        addView(mMiddleTextView);
        // Width and height of the right view are fixed independently, each only when its attribute
        // is positive.
        addView(mRightTextView, new ViewGroup.LayoutParams(mRightTextWidth > 0 ? mRightTextWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                mRightTextHeight > 0 ? mRightTextHeight : ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        // 拥有3个子View，第一个是左side,第二个是center,第三个是right
        if (childCount != 3) {
            // Only proceeds when exactly the three built-in children exist.
            return;
        }
        // A zero result from measureWidth or measureHeight is treated below as a request to size
        // from the children.
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);

        // 测量childView的宽和高
        View leftView = getChildAt(0);
        View middleView = getChildAt(1);
        View rightView = getChildAt(2);

        if (mOrientation == LinearLayout.HORIZONTAL) {
            // Wrap width is the sum of child widths, both margins and horizontal padding, e.g. 100
            // + 200 + 60 + 10 + 15 + 16 + 16 = 417.
            if (width == 0) {
                // 系统帮测量子View
                measureChildren(widthMeasureSpec, heightMeasureSpec);
                width = leftView.getMeasuredWidth() + middleView.getMeasuredWidth() + rightView.getMeasuredWidth()
                        + mMiddleTextMargin + mRightTextMargin + getPaddingLeft() + getPaddingRight();
            } else { // 非wrap_content
                if (mSameTextWidth) { // 设置是否宽都相同
                    // Equal-width mode wins over middle-match. Example: width 330, margins 10 and
                    // 15, no padding gives 305 / 3 = 101 per child; integer division drops the
                    // remaining 2 px. Each child is forced to exactly that width whatever its
                    // layout params say.
                    int sameTextWidth = (width - mMiddleTextMargin - mRightTextMargin - getPaddingLeft() - getPaddingRight()) / childCount;
                    leftView.measure(MeasureSpec.makeMeasureSpec(sameTextWidth, MeasureSpec.EXACTLY),
                            getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), leftView.getLayoutParams().height));
                    middleView.measure(MeasureSpec.makeMeasureSpec(sameTextWidth, MeasureSpec.EXACTLY),
                            getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), middleView.getLayoutParams().height));
                    rightView.measure(MeasureSpec.makeMeasureSpec(sameTextWidth, MeasureSpec.EXACTLY),
                            getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), rightView.getLayoutParams().height));
                } else if (mMiddleTextMatch) { // 中间文字是否为填充所有剩余的空间
                    // Left and right are measured first because the middle width is derived from
                    // their measured widths.
                    measureChild(leftView, widthMeasureSpec, heightMeasureSpec);
                    measureChild(rightView, widthMeasureSpec, heightMeasureSpec);
                    // 中间文字宽度为设定的总宽度-左边view宽度-中间距离-右边view的宽度-右边距离-左右padding
                    middleView.measure(MeasureSpec.makeMeasureSpec(
                            width - leftView.getMeasuredWidth() - mMiddleTextMargin - rightView.getMeasuredWidth() - mRightTextMargin - getPaddingLeft() - getPaddingRight(),
                            MeasureSpec.EXACTLY), getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), middleView.getLayoutParams().height));
                } else {
                    // Without either mode each child measures itself against the parent specs, and
                    // the row may end up narrower or wider than width.
                    measureChildren(widthMeasureSpec, heightMeasureSpec);
                }
            }
            if (height == 0) {
                // Wrap height is the tallest child plus vertical padding, since all three sit side
                // by side.
                height = Math.max(Math.max(leftView.getMeasuredHeight(), middleView.getMeasuredHeight()), rightView.getMeasuredHeight()) + getPaddingTop() + getPaddingBottom();
            }
        }  else {// 垂直
            // Children are measured before either wrap size is computed because both sums read
            // their measured sizes.
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            if (width == 0) { // 设定的是wrap_content
                // Column width is the widest child plus horizontal padding.
                width = Math.max(Math.max(leftView.getMeasuredWidth(), middleView.getMeasuredWidth()), rightView.getMeasuredWidth()) + getPaddingLeft() + getPaddingRight();
            }
            if (height == 0) {
                // Column height stacks all three children plus both margins and vertical padding.
                height = leftView.getMeasuredHeight() + middleView.getMeasuredHeight() + rightView.getMeasuredHeight()
                        + mMiddleTextMargin + mRightTextMargin + getPaddingTop() + getPaddingBottom();
            }
        }
        // Explicit sizes from measureWidth and measureHeight pass through unchanged; only zero
        // values were replaced above.
        setMeasuredDimension(width, height); // 设置自己的长宽
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        View leftView = getChildAt(0);
        View middleView = getChildAt(1);
        View rightView = getChildAt(2);

        if (mOrientation == LinearLayout.HORIZONTAL) {
            // 布局从左测居中垂直开始
            // 左边view的右边位置
            int leftEndX = getPaddingLeft() + leftView.getMeasuredWidth();;
            // Each child is vertically centred: its bottom is half the parent height plus half its
            // own. Example: parent 48, child 17 gives bottom 24 + 8 = 32 and top 15; the halves
            // use integer division.
            int leftEndY = getMeasuredHeight() / 2 + leftView.getMeasuredHeight() / 2;
            leftView.layout(leftEndX - leftView.getMeasuredWidth(), leftEndY - leftView.getMeasuredHeight(), leftEndX,
                    leftEndY);
            // The middle view's right edge is the left view's right edge plus the margin plus its
            // own width, so the margin becomes the gap between them.
            int middleEndX = leftEndX + middleView.getMeasuredWidth() + mMiddleTextMargin;
            int middleEndY = getMeasuredHeight() / 2 + middleView.getMeasuredHeight() / 2;

            middleView.layout(middleEndX - middleView.getMeasuredWidth(), middleEndY - middleView.getMeasuredHeight(), middleEndX,
                    middleEndY);
            // 右边view的右边位置
            int rightEndX =  middleEndX + rightView.getMeasuredWidth() + mRightTextMargin;
            int rightEndY = getMeasuredHeight() / 2 + rightView.getMeasuredHeight() / 2;
            rightView.layout(rightEndX - rightView.getMeasuredWidth(), rightEndY - rightView.getMeasuredHeight(), rightEndX, rightEndY);
        }  else {// 垂直
            // 布局从顶部开始，依次向下排列
            int startX;
            int bottom;
            int endX;

            // Only an exact match with Gravity.CENTER or Gravity.RIGHT is recognised; any other
            // combination, such as RIGHT|CENTER_VERTICAL, falls through to left alignment. endX is
            // the child's right edge used for layout.
            if (mGravity == Gravity.CENTER) {
                // 左边view的右边位置
                startX = getMeasuredWidth() / 2 + leftView.getMeasuredWidth() / 2;
                startX = endX = startX;
            } else if (mGravity == Gravity.RIGHT) {
                // Right alignment pins the right edge at the inner edge of the right padding.
                startX = getMeasuredWidth() - getPaddingRight();
                endX = startX;
            } else { // left
                startX = getPaddingLeft() + leftView.getMeasuredWidth();
                endX = startX;
            }
            // Children stack downwards, starting at paddingTop.
            bottom = getPaddingTop() + leftView.getMeasuredHeight();

            leftView.layout(endX - leftView.getMeasuredWidth(), bottom - leftView.getMeasuredHeight(), endX,
                    bottom);
            if (mGravity == Gravity.CENTER) {
                // 中间view的右边位置
                startX = getMeasuredWidth() / 2 + middleView.getMeasuredWidth() / 2;
                endX = startX;
            } else if (mGravity == Gravity.RIGHT) {
                startX = getMeasuredWidth() - getPaddingRight();
                endX = startX;
            } else { // left
                startX = getPaddingLeft() + middleView.getMeasuredWidth();
                endX = startX;
            }
            // The margin is added before the middle view, leaving a gap of mMiddleTextMargin under
            // the left view.
            bottom += middleView.getMeasuredHeight() + mMiddleTextMargin;

            middleView.layout(endX - middleView.getMeasuredWidth(), bottom - middleView.getMeasuredHeight(), endX,
                    bottom);

            if (mGravity == Gravity.CENTER) {
                // 右边view的右边位置
                startX = getMeasuredWidth() / 2 + rightView.getMeasuredWidth() / 2;
                endX = startX;
            } else if (mGravity == Gravity.RIGHT) {
                startX = getMeasuredWidth() - getPaddingRight();
                endX = startX;
            } else { // left
                startX = getPaddingLeft() + rightView.getMeasuredWidth();
                endX = startX;
            }
            // Same stacking rule: mRightTextMargin separates the middle and right views.
            bottom += rightView.getMeasuredHeight()+mRightTextMargin;

            rightView.layout(endX - rightView.getMeasuredWidth(), bottom - rightView.getMeasuredHeight(), endX,
                    bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the path, so the line is placed at half the stroke width; with
        // a stroke of 2 px, y = 1 covers pixels 0 to 2, inside the view. Both ends are inset by
        // mBorderPadding.
        if (hasTopBorder) {
            mPath.reset();
            mPath.moveTo(0 + mBorderPadding, (float) (0 + (mBorderStrokeWidth / 2.0)));
            mPath.lineTo(getWidth() - mBorderPadding, (float) (0 + (mBorderStrokeWidth / 2.0)));
            canvas.drawPath(mPath, mPaint);
        }
        // 底部边框
        if (hasBottomBorder) {
            // The path is reset before reuse so this draw contains only the bottom segment and not
            // the top one again.
            mPath.reset();
            // Mirrors the top border: half a stroke up from the bottom edge keeps the whole line
            // inside the view.
            mPath.moveTo(0 + mBorderPadding, (float) (getHeight() - mBorderStrokeWidth / 2.0));
            mPath.lineTo(getWidth() - mBorderPadding, (float) (getHeight() - mBorderStrokeWidth / 2.0));
            canvas.drawPath(mPath, mPaint);
        }
    }

    /**
     * Every setText overload targets the left view (child 0); a resource id of 0 is ignored
     * instead of being passed to setText.
     */
    public void setText(int resId) {
        if (mTextView != null && resId != 0) {
            mTextView.setText(resId);
        }
    }

    public void setText(String text) { if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    public void setText(CharSequence text) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }


    /**
     * A resource id of 0 is ignored for the middle view as well.
     */
    public void setMiddleText(int resId) {
        if (mMiddleTextView != null && resId != 0) {
            mMiddleTextView.setText(resId);
        }
    }

    public void setMiddleText(String text) {
        if (mMiddleTextView != null) {
            mMiddleTextView.setText(text);
        }
    }

    public void setMiddleText(CharSequence text) {
        if (mMiddleTextView != null) {
            mMiddleTextView.setText(text);
        }
    }

    /**
     * Same rules as the other setters, applied to the right view.
     */
    public void setRightText(int resId) {
        if (mRightTextView != null && resId != 0) {
            mRightTextView.setText(resId);
        }
    }

    public void setRightText(String text) {
        if (mRightTextView != null) {
            mRightTextView.setText(text);
        }
    }

    public void setRightText(CharSequence text) {
        if (mRightTextView != null) {
            mRightTextView.setText(text);
        }
    }

    /**
     * Reads the left view through StringUtils; returns null only when the view field is null,
     * unlike getMiddleTextValue, which returns an empty string in that case.
     */
    public String getText() {
        if (mTextView != null) {
            return StringUtils.getTextViewString(mTextView.getText());
        }
        return null;
    }

    /**
     * Returns the live child, so changes made through it affect the next measure and layout of
     * this group.
     */
    public AppCompatTextView getMiddleTextView() {
        return mMiddleTextView;
    }

    public String getMiddleTextValue() {
        if (mMiddleTextView == null) {
            return "";
        }
        return StringUtils.getTextViewString(mMiddleTextView.getText());
    }

    public AppCompatTextView getRightTextView() {
        return mRightTextView;
    }

    /**
     * The listener is attached only to the right view, so clicks elsewhere in the layout are not
     * routed to it.
     */
    public void setRightTextViewClickListener(CheckDoubleClickListener listener) {
        if (mRightTextView == null) {
            return;
        }
        mRightTextView.setOnClickListener(listener);
    }
}
