/*
 * Places visible children in a grid of mMaxColumn equal-width columns and equal-height rows, and
 * can draw vertical divider lines between the columns. onMeasure forces each visible child to the
 * column width, finds the tallest height and stores it in mRowHeight. onLayout reads that field to
 * bottom-align every child in its row, so it relies on onMeasure having run first. GONE children
 * take no cell. The spacing setters trigger a new measure, layout and draw.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melrovel.library.R;
import com.melrovel.library.ui.widget.view.BaseViewGroup;

/**
 * 固定列子控件容器，作用：在水平方向固定数量的视图（控件），用于展示类似标签的不规则情形
 */

public class FixedChildLayout extends BaseViewGroup {
    //一行的最大列数
    private int mMaxColumn = 2;
    //水平子控件之间的间隔
    private int mHorizontalSpace;
    //垂直子控件之间的间隔
    private int mVerticalSpace;
    //子控件之间的分割线
    private int mLineColor;
    /**
     * Divider stroke width in pixels, 1 by default; mLineMargin is trimmed from both the top and
     * the bottom of each divider.
     */
    private int mLineWidth = 1;
    private int mLineMargin;
    //画笔，用于绘制竖向分割线
    private Paint mPaint;
    //是否绘制竖向分割线
    private boolean mVerticalLine;
    //每一行的高度，在onMeasure中确定
    private int mRowHeight;

    public FixedChildLayout(Context context) {
        this(context, null);
    }

    public FixedChildLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedChildLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No default style is passed, so values come only from the XML attributes and the theme.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FixedChildLayoutStyle);
        if (null != array) {
            mMaxColumn = array.getInt(R.styleable.FixedChildLayoutStyle_fixedChildMaxColumn, mMaxColumn);
            mHorizontalSpace = array.getDimensionPixelOffset(R.styleable.FixedChildLayoutStyle_fixedChildHorizontalSpace, 0);
            mVerticalSpace = array.getDimensionPixelOffset(R.styleable.FixedChildLayoutStyle_fixedChildVerticalSpace, 0);
            mVerticalLine = array.getBoolean(R.styleable.FixedChildLayoutStyle_fixedChildHasVerticalLine, false);
            mLineColor = array.getColor(R.styleable.FixedChildLayoutStyle_fixedChildLineColor, getColor(R.color.color_line));
            mLineWidth = array.getDimensionPixelOffset(R.styleable.FixedChildLayoutStyle_fixedChildLineWidth, mLineWidth);
            mLineMargin = array.getDimensionPixelOffset(R.styleable.FixedChildLayoutStyle_fixedChildLineMargin, 0);

            array.recycle();
        }
        initPaint();
    }

    private void initPaint() {
        if (!mVerticalLine) return;
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mLineColor);
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setAntiAlias(true);
        // A ViewGroup skips onDraw unless this flag is cleared, so the dividers depend on this
        // call.
        setWillNotDraw(false);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        // With no children, or with no usable width, only the vertical padding is reported as the
        // height.
        if (getChildCount() < 1) {
            setMeasuredDimension(resolveSize(Math.max(width, 0), widthMeasureSpec), resolveSize(getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
            return;
        }
        if (width <= 0) {
            setMeasuredDimension(resolveSize(Math.max(width, 0), widthMeasureSpec), resolveSize(getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
            return;
        }
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        // Example: width 720, padding 20 and 20, 2 columns, space 20: (680 - 20) / 2 = 330 per
        // column.
        int columnWidth = (contentWidth - (mMaxColumn - 1) * mHorizontalSpace) / mMaxColumn;
        int visibleCount = 0;
        int height = measureHeight(heightMeasureSpec);
        // The tallest child is compared against the layout's own measured height, so every row is
        // at least that tall.
        int maxHeight = height;
        for (int x = 0; x < getChildCount(); x++) {
            View childView = getChildAt(x);
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            visibleCount++;
            //确定子控件的规则，均分的方式
            childView.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), childView.getLayoutParams().height));
            maxHeight = Math.max(childView.getMeasuredHeight(), maxHeight);
        }
        //总行数
        int line = (int) Math.ceil(visibleCount * 1.0 / mMaxColumn);
        mRowHeight = maxHeight;
        // Rows round up, e.g. 5 visible children in 2 columns take 3 rows; 3 rows of 100 with a
        // vertical space of 10 and padding of 20 and 20 give 300 + 20 + 40 = 360.
        height = maxHeight * line + Math.max(line - 1, 0) * mVerticalSpace + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * 按最大列数逐行排列子View，GONE的子View不参与布局
     */

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // GONE children are skipped and do not count toward row breaks.
        int curW = getPaddingLeft();
        int index = 0;
        //当前的行数
        int curLine = 1;
        int top = getPaddingTop();
        for (int x = 0; x < getChildCount(); x++) {
            View childView = getChildAt(x);
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            int width = childView.getMeasuredWidth();
            int height = childView.getMeasuredHeight();
            // A new row starts once the visible-child index reaches curLine times mMaxColumn, e.g.
            // at index 2 with 2 columns.
            int curMaxLine = curLine * mMaxColumn;
            if (index >= curMaxLine) {
                //跳到了下一行
                curLine++;
                // curW holds the child's right edge plus mHorizontalSpace, which is why the left
                // edge below is curW - width - mHorizontalSpace.
                curW = getPaddingLeft() + width + mHorizontalSpace;
            } else {
                curW += width + mHorizontalSpace;
            }
            index++;
            // The row bottom uses the row height, not this child's own height.
            int curH = mRowHeight * curLine + mVerticalSpace * (curLine - 1) + top;

            // Example: row height 100, vertical space 10, second row, top padding 20: the row
            // bottom is at 230, so a child 60 tall spans 170 to 230.
            childView.layout(curW - width - mHorizontalSpace, curH - height, curW - mHorizontalSpace, curH);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == mPaint) return;
        // Divider spacing is the column width plus mHorizontalSpace. One line is drawn in the
        // middle of each gap between columns.
        int columnWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - (mMaxColumn - 1) * mHorizontalSpace) / mMaxColumn;
        // Example with padding 20, space 20 and a column of 330: curX starts at 10 and the first
        // line falls at 360, midway between 350 and 370.
        int curX = getPaddingLeft() - mHorizontalSpace / 2;
        // The count includes GONE children; with 3 columns and 2 children, one line is drawn.
        for (int i = 0; i < (Math.min(mMaxColumn, getChildCount()) - 1); i++) {
            curX += columnWidth + mHorizontalSpace;
            canvas.drawLine(curX, 0 + mLineMargin, curX, getMeasuredHeight() - mLineMargin, mPaint);
        }
    }

    /**
     * Takes pixels; the divider positions in onDraw also depend on this value.
     */
    public void setHorizontalSpace(int horizontalSpace) {
        mHorizontalSpace = horizontalSpace;
        // A relayout and a redraw are scheduled here.
        requestLayout();
        postInvalidate();
    }

    /**
     * Takes pixels; this value sets the gap added between rows in both onMeasure and onLayout.
     */
    public void setVerticalSpace(int verticalSpace) {
        mVerticalSpace = verticalSpace;
        requestLayout();
        postInvalidate();
    }
}
