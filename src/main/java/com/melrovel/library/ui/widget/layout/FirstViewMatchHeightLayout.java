/*
 * Stacks its children from top to bottom. When its own measured height is positive, the first
 * child is sized to exactly fill the height that the later children and their margins leave.
 * onMeasure sizes the later children first and the first child last. onLayout then places each
 * child below the previous one, using its measured size and margins, and sets its horizontal
 * position from mGravity, which setChildViewGravity changes.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.ui.widget.view.BaseViewGroup;

/**
 * 第一个View填充满父窗口所有剩余区域的容器
 */

public class FirstViewMatchHeightLayout extends BaseViewGroup {

    /**
     * Horizontal placement for every child: left edge after the padding and margin, centered in
     * the whole measured width, or right edge before the padding and margin.
     */
    public static final int GRAVITY_LEFT = 1;
    public static final int GRAVITY_CENTER = 2;
    public static final int GRAVITY_RIGHT = 3;
    private int mGravity = GRAVITY_LEFT;

    public FirstViewMatchHeightLayout(Context context) {
        this(context, null);
    }

    public FirstViewMatchHeightLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FirstViewMatchHeightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        //no children: nothing to measure
        if (getChildCount() < 1) {
            setMeasuredDimension(width, height);
            return;
        }
        //measure childrens
        int childrenHeight = 0;//子view总的高度
        // With a positive height the first child is skipped here and sized afterwards from what
        // remains; with a zero height every child is measured and summed.
        int startPos = 0;
        if (height > 0) {
            startPos = 1;//从第二个view开始算起
        }
        for (int i = startPos; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // The cast needs MarginLayoutParams, which the generateLayoutParams overrides below
            // supply for children added to this layout.
            MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            int widthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            int heightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
            childView.measure(widthSpec, heightSpec);
            childrenHeight += childView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        if (height == 0) {
            height = childrenHeight + getPaddingTop() + getPaddingBottom();
        } else {
            View firstChild = getChildAt(0);
            MarginLayoutParams firstLp = (MarginLayoutParams) firstChild.getLayoutParams();
            int fWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + firstLp.leftMargin + firstLp.rightMargin, firstLp.width);
            // Example: height 1000, no padding, later children totalling 300 with their margins,
            // and first-child margins of 10 and 10: the first child gets exactly 1000 - 20 - 300 =
            // 680.
            int fHeightSpec = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom() - firstLp.topMargin - firstLp.bottomMargin - childrenHeight, MeasureSpec.EXACTLY);
            //第一个View占满其余子View剩下的高度
            firstChild.measure(fWidthSpec, fHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected MarginLayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected MarginLayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 子View自上而下依次排列，水平方向按mGravity对齐
     */

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childRight = 0;
        int childBottom = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
            //居中显示
            if (mGravity == GRAVITY_CENTER) {
                // Centering ignores padding and margins: with a width of 300 and a child of 100,
                // the right edge is 200 and the left edge is 100.
                childRight = (getMeasuredWidth() + width) / 2;
            } else if (mGravity == GRAVITY_RIGHT) {
                childRight = getMeasuredWidth() - getPaddingRight() - lp.rightMargin;
            } else {
                childRight = getPaddingLeft() + lp.leftMargin + width;
            }
            childBottom += lp.topMargin + height;
            view.layout(childRight - width, childBottom - height, childRight, childBottom);
            childBottom += lp.bottomMargin;
        }
    }

    public void setChildViewGravity(int gravity) {
        // Any value other than GRAVITY_CENTER or GRAVITY_RIGHT lays the children out from the
        // left; an unchanged value skips the relayout.
        if (this.mGravity == gravity) {
            return;
        }
        this.mGravity = gravity;
        requestLayout();
    }
}
