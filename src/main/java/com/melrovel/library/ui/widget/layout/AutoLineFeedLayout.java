/*
 * Places its visible children left to right and wraps them onto a new row when the next one would
 * pass the right padding. onMeasure walks the children once to measure them, count rows against
 * the width and find the tallest child. It then sizes the view as that many rows of that height
 * plus the vertical gaps. onLayout repeats the same walk to place each child, and a positive
 * mMaxRows fixes the measured row count and gives empty bounds to children on later rows. Optional
 * top and bottom rules, inset by their own paddings, are drawn in onDraw, and the spacing setters
 * request a new layout.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.R;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.ScreenSizeUtils;

public class AutoLineFeedLayout extends BaseViewGroup {
    private int mGravity = Gravity.LEFT;
    private int horizontal_space = 0;
    private int vertical_space = 0;
    /**
     * Zero means no row limit.
     */
    private int mMaxRows = 0;
    private Paint mPaint;
    private Path mPath;
    private boolean hasTopBorder;
    private boolean hasBottomBorder;
    private int mBorderWidth;
    /**
     * Inset of the border lines from the left and right edges, separate from the view's padding.
     */
    private int mBorderLeftPadding;
    private int mBorderRightPadding;
    private int mBorderColor;

    public AutoLineFeedLayout(Context context) {
        this(context, null);
    }

    public AutoLineFeedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLineFeedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // obtainStyledAttributes also accepts null attrs, so the defaults below apply to the one-
        // and two-argument constructors.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoLineFeedStyleable, defStyleAttr, 0);
        if (typedArray != null) {
            mGravity = typedArray.getInt(R.styleable.AutoLineFeedStyleable_android_gravity, Gravity.LEFT);
            horizontal_space = typedArray.getDimensionPixelOffset(R.styleable.AutoLineFeedStyleable_autoHorizontalSpace, horizontal_space);
            vertical_space = typedArray.getDimensionPixelOffset(R.styleable.AutoLineFeedStyleable_autoVerticalSpace, vertical_space);
            mMaxRows = typedArray.getInt(R.styleable.AutoLineFeedStyleable_autoFeedMaxRow, 0);
            hasTopBorder = typedArray.getBoolean(R.styleable.AutoLineFeedStyleable_autoTopBorder, false);
            hasBottomBorder = typedArray.getBoolean(R.styleable.AutoLineFeedStyleable_autoBottomBorder, false);
            mBorderWidth = typedArray.getDimensionPixelSize(R.styleable.AutoLineFeedStyleable_autoBorderWidth, 1);
            mBorderLeftPadding = typedArray.getDimensionPixelOffset(R.styleable.AutoLineFeedStyleable_autoBorderLeftPadding, 0);
            mBorderRightPadding = typedArray.getDimensionPixelOffset(R.styleable.AutoLineFeedStyleable_autoBorderRightPadding, 0);
            mBorderColor = typedArray.getColor(R.styleable.AutoLineFeedStyleable_autoBorderColor, getColor(R.color.color_d8d8d8));
            typedArray.recycle();
        }
        // Paint and path are created only when a border is on, and onDraw uses them under the same
        // flags. setWillNotDraw(false) lets this ViewGroup's onDraw run.
        if (hasTopBorder || hasBottomBorder) {
            mPaint = new Paint();
            mPaint.setDither(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mBorderColor);
            mPaint.setStrokeWidth(mBorderWidth);
            mPaint.setAntiAlias(true);
            mPath = new Path();
            setWillNotDraw(false);
        }
        initTest();
    }

    /**
     * In the layout editor, adds two sample tags when the view has no children; the posted check
     * runs after construction has finished.
     */
    private void initTest() {
        if (isInEditMode()) {
            post(() -> {
                if (getChildCount() == 0) {
                    addView(getTestChild());
                    addView(getTestChild2());
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = measureWidth(widthMeasureSpec);
        int heightSize = measureHeight(heightMeasureSpec);

        // rawWidth is the width of the current row including padding; rawHeight is the tallest
        // child seen in any row.
        int rawWidth = 0;
        int rawHeight = 0;
        int widthPadding = getPaddingLeft() + getPaddingRight();
        rawWidth = widthPadding;

        int width = 0;
        int height = 0;
        int line = 1;
        int line_child_count = 0;
        int visible_count = 0;
        View child;
        for (int i = 0; i < getChildCount(); i++) {
            child = getChildAt(i);
            // GONE children take no space and add no spacing; INVISIBLE ones still do.
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            visible_count++;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            rawWidth += child.getMeasuredWidth();
            rawHeight = Math.max(rawHeight, child.getMeasuredHeight());
            // When widthSize is zero no wrap is counted: everything stays on one row and rawWidth
            // sums all children.
            if (widthSize > 0) {
                // Each child already in the row adds one horizontal_space. E.g. width 300, padding
                // 20, three 100-wide children, space 10: the third gives 320 + 20 > 300, so it
                // starts row 2 with rawWidth 120.
                if (rawWidth + horizontal_space * line_child_count > widthSize) {
                    line++;
                    rawWidth = widthPadding + child.getMeasuredWidth();
                    line_child_count = 1;
                } else {
                    line_child_count++;
                }
            }
        }
        // A positive mMaxRows replaces the counted rows, so the height is mMaxRows rows even when
        // fewer are filled.
        int row = line;
        if (mMaxRows > 0) {
            row = mMaxRows;
        }
        if (widthSize > 0) {
            width = widthSize;
        } else {
            // Single-row width is all children plus one space between each pair; e.g. padding 20,
            // children 100 and 60 and space 10 give 190.
            width = rawWidth + horizontal_space * Math.max(visible_count - 1, 0);
        }

        // Every row is as tall as the tallest child; e.g. rawHeight 40, 3 rows and vertical space
        // 8 give 120 + 16 = 136 before padding. With no visible children this is one empty row, so
        // only the padding.
        height = rawHeight * row + vertical_space * (row - 1);
        height += getPaddingTop() + getPaddingBottom();
        height = Math.max(heightSize, height);

        // The final size goes to the parent class as exact specs.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // childLeft holds the right edge of the last placed child; it equals the left padding only
        // before the first child, which therefore gets no leading space.
        int childLeft = getPaddingLeft();
        int childTop = 0;
        for (int i = 0, line = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // 确定子View的左顶右底
            childLeft += childLeft == getPaddingLeft() ? childWidth : childWidth + horizontal_space;
            // The row offset is the row index times this child's own height plus the vertical
            // space.
            childTop = getPaddingTop() + line * (childHeight + vertical_space) + childHeight;
            // 换行
            if (childLeft > getMeasuredWidth() - getPaddingRight()) {
                childLeft = getPaddingLeft() + childWidth;
                line++;
                childTop = getPaddingTop() + line * (childHeight + vertical_space) + childHeight;
            }
            int layoutLeft = childLeft - childWidth;
            int layoutTop = childTop - childHeight;
            // line counts from 0. Children from row mMaxRows on get empty bounds, so they are not
            // shown.
            if (mMaxRows > 0 && line >= mMaxRows) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(layoutLeft, layoutTop, childLeft, childTop);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasTopBorder) {
            mPath.reset();
            // Lines sit half a stroke inside the edge and are inset by the border paddings; e.g.
            // width 200 with left and right insets of 16 draws from x 16 to 184.
            mPath.moveTo(0 + mBorderLeftPadding, (float) (0 + mBorderWidth / 2.0));
            mPath.lineTo(getWidth() - mBorderRightPadding, (float) (0 + mBorderWidth / 2.0));
            canvas.drawPath(mPath, mPaint);
        }
        if (hasBottomBorder) {
            mPath.reset();
            mPath.moveTo(0 + mBorderLeftPadding, (float) (getHeight() - mBorderWidth / 2.0));
            mPath.lineTo(getWidth() - mBorderRightPadding, (float) (getHeight() - mBorderWidth / 2.0));
            canvas.drawPath(mPath, mPaint);
        }
    }

    /**
     * Sample tag for the editor preview only; its colour and background come from resources.
     */
    private AppCompatTextView getTestChild() {
        AppCompatTextView textView = new AppCompatTextView(getContext());
        int padding = ScreenSizeUtils.dp2px(getContext(), 12);
        textView.setMinWidth(ScreenSizeUtils.dp2px(getContext(), 60));
        textView.setText("标签");
        textView.setPadding(padding, 10, padding, 10);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setMinWidth(ScreenSizeUtils.dp2px(getContext(), 56));
        textView.setTextColor(ColorUtils.getColorById(getContext() ,R.color.color_ceb689));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setBackgroundResource(R.drawable.shape_label_border);
        return textView;
    }

    private AppCompatTextView getTestChild2() {
        AppCompatTextView textView = new AppCompatTextView(getContext());
        int padding = ScreenSizeUtils.dp2px(getContext(), 12);
        textView.setMinWidth(ScreenSizeUtils.dp2px(getContext(), 60));
        textView.setText("标签一下");
        textView.setMinWidth(ScreenSizeUtils.dp2px(getContext(), 56));
        textView.setPadding(padding, 10, padding, 10);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextColor(ColorUtils.getColorById(getContext() ,R.color.color_ceb689));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setBackgroundResource(R.drawable.shape_label_border);
        return textView;
    }

    /**
     * Spacing is in pixels and takes effect in the requested layout pass.
     */
    public void setHorizontal_space(int horizontal_space) {
        this.horizontal_space = horizontal_space;
        requestLayout();
    }

    public void setVertical_space(int vertical_space) {
        this.vertical_space = vertical_space;
        requestLayout();
    }

    /**
     * Sets both gaps with a single layout request.
     */
    public void setChildSpace(int horizontal_space, int vertical_space) {
        this.horizontal_space = horizontal_space;
        this.vertical_space = vertical_space;
        requestLayout();
    }
}
