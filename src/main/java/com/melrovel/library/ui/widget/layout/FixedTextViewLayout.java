/*
 * Lays its children out in rows of mMaxColumn equal-width columns, centers each child horizontally
 * in its cell, and can draw vertical dividers between the columns. It reads the same XML
 * attributes as FixedChildLayout but defaults to 3 columns. onMeasure caps each MTextView's
 * maximum width at the column width and measures every child against the parent's specs. onLayout
 * recomputes the column width and the tallest child from those results, and GONE children still
 * take a cell in both.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melrovel.library.R;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.ui.widget.view.BaseViewGroup;

/**
 * FixedTextViewLayout 作用：在水平方向固定数量的视图（控件），用于展示类似标签的不规则情形
 */

public class FixedTextViewLayout extends BaseViewGroup {
    //一行的最大列数
    private int mMaxColumn = 3;
    //水平子控件之间的间隔
    private int mHorizontalSpace;
    //垂直子控件之间的间隔
    private int mVerticalSpace;
    //子控件之间的分割线
    private int mLineColor;
    private int mLineWidth = 1;
    private int mLineMargin;
    //画笔，用于绘制竖向分割线
    private Paint mPaint;
    //是否绘制竖向分割线
    private boolean mVerticalLine;

    public FixedTextViewLayout(Context context) {
        this(context, null);
    }

    public FixedTextViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedTextViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the same styleable as FixedChildLayout, so both layouts accept the same XML
        // attributes.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FixedChildLayoutStyle);
        mMaxColumn = array.getInt(R.styleable.FixedChildLayoutStyle_fixedChildMaxColumn, mMaxColumn);
        mHorizontalSpace = array.getDimensionPixelOffset(R.styleable.FixedChildLayoutStyle_fixedChildHorizontalSpace, 0);
        mVerticalSpace = array.getDimensionPixelOffset(R.styleable.FixedChildLayoutStyle_fixedChildVerticalSpace, 0);
        mVerticalLine = array.getBoolean(R.styleable.FixedChildLayoutStyle_fixedChildHasVerticalLine, false);
        mLineColor = array.getColor(R.styleable.FixedChildLayoutStyle_fixedChildLineColor, getColor(R.color.color_line));
        mLineWidth = array.getDimensionPixelOffset(R.styleable.FixedChildLayoutStyle_fixedChildLineWidth, mLineWidth);
        mLineMargin = array.getDimensionPixelOffset(R.styleable.FixedChildLayoutStyle_fixedChildLineMargin, 0);

        array.recycle();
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
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() < 1) {
            setMeasuredDimension(resolveSize(getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                    resolveSize(getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
            return;
        }

        // The width is taken straight from the spec size, padding included, whatever the spec
        // mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int realWidth = width - getPaddingLeft() - getPaddingRight();
        // Example: width 720, no padding, 3 columns, space 15: (720 - 30) / 3 = 230.
        int columnWidth = (realWidth - (mMaxColumn - 1) * mHorizontalSpace) / mMaxColumn;
        // Every child counts here, GONE ones included: 7 children in 3 columns give 3 rows.
        int line = (int) Math.ceil(getChildCount() * 1.0 / mMaxColumn);//总行数
        int maxHeight = 0;
        for (int x = 0; x < getChildCount(); x++) {
            View child = getChildAt(x);
            // Only MTextView children get the column max width; children of any other type are
            // measured as they are.
            if (child instanceof MTextView && ((TextView) child).getMaxWidth() != columnWidth) {
                ((TextView) child).setMaxWidth(columnWidth);
            }
            // measureChild applies the child's own layout params against the parent specs, so a
            // child can end up narrower than its column.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxHeight = Math.max(child.getMeasuredHeight(), maxHeight);
        }
        // Example: tallest child 80, 3 rows, vertical space 10, no padding: 240 + 20 = 260.
        int height = maxHeight * line + (line - 1) * mVerticalSpace + getPaddingTop() + getPaddingBottom();
        // The width resolved includes padding.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * 按最大列数逐行排列子View，每个子View在所在列内水平居中
     */

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This matches the value in onMeasure, since the measured width resolves to the spec size
        // used there.
        int columnWidth = (getMeasuredWidth() - (mMaxColumn - 1) * mHorizontalSpace - getPaddingLeft() - getPaddingRight()) / mMaxColumn;

        int maxHeight = 0;
        for (int x = 0; x < getChildCount(); x++) {
            maxHeight = Math.max(getChildAt(x).getMeasuredHeight(), maxHeight);
        }
        int curLine = 0;//当前的行数
        int curW = 0;
        for (int x = 0; x < getChildCount(); x++) {
            View child = getChildAt(x);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int curMaxLine = curLine * mMaxColumn;
            // curLine starts at 0, so child 0 opens row 1; with 3 columns, child 3 opens row 2.
            if (x >= curMaxLine) {
                //跳到了下一行
                curLine++;
                curW = getPaddingLeft() + columnWidth;
                curW += mHorizontalSpace;
            } else {
                curW += columnWidth;
                curW += mHorizontalSpace;
            }
            // Centers the child in its column. With a column of 230, space 15, no padding and a
            // child of 100 in the first column, curW is 245 and the right edge is 245 - 65 - 15 =
            // 165, so the child spans 65 to 165.
            int curCW = curW - (columnWidth / 2 - width / 2) - mHorizontalSpace;
            // Row positions use the tallest child's height.
            int curH = getPaddingTop() + maxHeight * curLine + mVerticalSpace * (curLine - 1);
            // Children are bottom-aligned in each row: in row 1 with a tallest child of 80, the
            // bottom is the top padding plus 80.
            child.layout(curCW - width, curH - height, curCW, curH);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == mPaint) return;
        // Divider spacing ignores mHorizontalSpace, unlike FixedChildLayout.
        int columnWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / mMaxColumn;
        // Example: width 600, no padding, 3 columns: lines at 200 and 400.
        int curX = getPaddingLeft();
        // The count includes GONE children, and at most mMaxColumn - 1 lines are drawn.
        for (int i = 0; i < (Math.min(getChildCount(), mMaxColumn) - 1); i++) {
            curX += columnWidth;
            canvas.drawLine(curX, 0 + mLineMargin, curX, getMeasuredHeight() - mLineMargin, mPaint);
        }
    }
}
