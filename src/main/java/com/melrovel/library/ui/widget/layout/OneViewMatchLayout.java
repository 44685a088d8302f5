/*
 * Places children one after another in a row or a column, and gives the child at mMatchIndex all
 * the main-axis space the others leave. onMeasure first sizes every other visible child, then
 * measures the chosen child exactly to the remainder, and sizes the cross axis to the largest
 * child. onLayout walks the children in order, advancing along the main axis and centring each
 * child on the cross axis. The generate methods give every child MarginLayoutParams, which the
 * casts in both passes rely on.
 */
package com.melrovel.library.ui.widget.layout;

import static android.widget.LinearLayout.HORIZONTAL;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.melrovel.library.R;
import com.melrovel.library.ui.widget.view.BaseViewGroup;

public class OneViewMatchLayout extends BaseViewGroup {


    /**
     * Compared only against LinearLayout's HORIZONTAL; any other value is treated as vertical.
     */
    private int mOrientation = HORIZONTAL;
    private int mMatchIndex = 0;


    public OneViewMatchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OneViewMatchStyleable, defStyleAttr, 0);

        mOrientation = a.getInt(R.styleable.OneViewMatchStyleable_android_orientation, HORIZONTAL);
        int matchIndex = a.getInt(R.styleable.OneViewMatchStyleable_oneViewMatchIndex, 0);
        // A negative index is clamped to 0. An index past the last child is caught in onMeasure,
        // which then skips the match sizing.
        mMatchIndex = Math.max(0, matchIndex);
        a.recycle();
    }

    public OneViewMatchLayout(Context context) {
        this(context, null);
    }

    public OneViewMatchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int optimalWidth = measureWidth(widthMeasureSpec);
        int optimalHeight = measureHeight(heightMeasureSpec);

        // Needs at least one child, a valid match index and a positive size on the main axis.
        // Otherwise the children are measured as they ask and only the spec sizes are set.
        if (getChildCount() < 1 || mMatchIndex >= getChildCount() || (mOrientation == HORIZONTAL ? optimalWidth <= 0 : optimalHeight <= 0)) {
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(optimalWidth, optimalHeight);
            return;
        }

        int totalChildWidth = 0;
        int totalChildHeight = 0;
        // Skips the match child and GONE children. Margins count into the main-axis sum and into
        // the cross-axis maximum.
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (i == mMatchIndex || child.getVisibility() == GONE) {
                continue;
            }

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height));

            if (mOrientation == HORIZONTAL) {
                totalChildWidth = totalChildWidth + child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                totalChildHeight = Math.max(totalChildHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            } else {
                totalChildWidth = Math.max(totalChildWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                totalChildHeight = totalChildHeight + child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
        }

        View matchChild = getChildAt(mMatchIndex); //Match Child.
        MarginLayoutParams lp = (MarginLayoutParams) matchChild.getLayoutParams();
        int childWidthMeasureSpec;
        int childHeightMeasureSpec;
        if (mOrientation == HORIZONTAL) {
            // Example: width 300, padding 10+10, match margins 5+5 and other children totalling
            // 110 give 300-20-10-110 = 160. The result is clamped to 0 when the others take more
            // space than there is.
            int matchWidth = optimalWidth - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin - totalChildWidth;
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, matchWidth), MeasureSpec.EXACTLY);
            childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
        } else {
            childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            int matchHeight = optimalHeight - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin - totalChildHeight;
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, matchHeight), MeasureSpec.EXACTLY);
        }
        matchChild.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        if (mOrientation == HORIZONTAL) {
            int height = lp.topMargin + matchChild.getMeasuredHeight() + lp.bottomMargin;
            totalChildHeight = Math.max(totalChildHeight, height);
        } else {
            int width = lp.leftMargin + matchChild.getMeasuredWidth() + lp.rightMargin;
            totalChildWidth = Math.max(totalChildWidth, width);
        }

        // The main axis keeps the spec size. The cross axis becomes padding plus the largest child
        // with its margins.
        optimalWidth = mOrientation == HORIZONTAL ? optimalWidth : getPaddingLeft() + getPaddingRight() + totalChildWidth;
        optimalHeight = mOrientation == HORIZONTAL ? getPaddingTop() + getPaddingBottom() + totalChildHeight : optimalHeight;

        setMeasuredDimension(optimalWidth, optimalHeight);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Used for children declared in XML, so their layout_margin attributes are read.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected MarginLayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected MarginLayoutParams generateDefaultLayoutParams() {
        // Children added without params get wrap content and zero margins.
        return new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(); //确定前一张View位置
        int top = getPaddingTop();

        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            // `left`/`top` track the far edge of the child just placed along the main axis, trailing
            // margin included. On the cross axis, each child is centred in the full measured size.
            left = mOrientation == HORIZONTAL ? left + width + lp.leftMargin + lp.rightMargin : (getMeasuredWidth() + width) / 2;
            top = mOrientation == HORIZONTAL ? (getMeasuredHeight() + height) / 2 : top + lp.topMargin + lp.bottomMargin + height;
            // right and bottom drop the trailing margin from the advanced edge. Horizontal
            // example: left starts at 10 and a child of width 50 has margins 4 and 6. left becomes
            // 70 and right 64, so the child spans 14 to 64. With a measured height of 100 and a
            // child of 40, it spans 30 to 70.
            int right = mOrientation == HORIZONTAL ? left - lp.rightMargin : left;
            int bottom = mOrientation == HORIZONTAL ? top : top - lp.bottomMargin;

            child.layout(right - width, bottom - height, right, bottom);
        }
    }
}
