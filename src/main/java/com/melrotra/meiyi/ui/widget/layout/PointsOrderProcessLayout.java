/*
 * Draws a four-step order progress tracker: a row of four evenly spaced 32dp icons, a caption
 * centred under each, and short connector lines between neighbouring icons. addDeliverProcess runs
 * from the constructor and adds the icons as children 0-3 and the captions as children 4-7.
 * Measuring, layout, drawing and setOrderStep each check for exactly eight children and otherwise
 * stop early, with onMeasure reporting 0x0. setOrderStep records the reached step, swaps reached
 * icons to their alternate image, colours reached captions and requests a redraw so onDraw colours
 * the connectors from the same mCurrentStep. onLayout and onDraw compute the gap between icons
 * separately, so both formulas must stay the same.
 */
package com.melrotra.meiyi.ui.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrotra.meiyi.R;

/**
 * 订单流程节点布局
 */
public class PointsOrderProcessLayout extends BaseViewGroup {
    /**
     * Index of the last reached step; -1 means none reached, and any value above 3 marks every
     * step.
     */
    private int mCurrentStep = -1 ;
    private Paint mLinePaint;
    private final int mChildWidth;
    private final int mLineHeight;
    /**
     * 3dp gap kept between each end of a connector line and the icon beside it.
     */
    private final int lineSpace;
    /**
     * Vertical gap between the icon row and the caption row.
     */
    private final int topMargin;
    private final int mActiveColor;
    private final int mDefaultColor;
    /**
     * Two banks of four: indices 0-3 are the images for steps not yet reached and 4-7 those for
     * reached steps, in the same step order, so setOrderStep picks index i or i + 4.
     */
    private final int[] mIconArray;
    private Path mLinePath;

    public PointsOrderProcessLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mChildWidth = ScreenSizeUtils.dp2px(context, 32);
        mLineHeight = ScreenSizeUtils.dp2px(context, 1);
        lineSpace = ScreenSizeUtils.dp2px(context, 3);
        topMargin = ScreenSizeUtils.dp2px(context, 10);

        mActiveColor = ColorUtils.getColorById(context, R.color.color_333333);
        mDefaultColor = ColorUtils.getColorById(context, R.color.color_999999);

        mIconArray = new int[]{
                R.mipmap.icon_mall_order_already_pay_n,
                R.mipmap.icon_mall_order_wait_delivery_n,
                R.mipmap.icon_mall_order_wait_receipt_n,
                R.mipmap.icon_mall_order_already_done_n,

                R.mipmap.icon_mall_order_already_pay_p,
                R.mipmap.icon_mall_order_wait_delivery_p,
                R.mipmap.icon_mall_order_wait_receipt_p,
                R.mipmap.icon_mall_order_already_done_p
        };

        // Paint and sizes must be set up before the children are added.
        init();

        // Public, but it must run only once: a second call would leave sixteen children, and every
        // method that checks for eight would stop early.
        addDeliverProcess();
    }

    public PointsOrderProcessLayout(Context context) {
        this(context, null);
    }

    public PointsOrderProcessLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setWillNotDraw(false);
        mLinePaint = new Paint();
        mLinePath = new Path();
        mLinePaint.setDither(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(mDefaultColor);
        mLinePaint.setStrokeWidth(mLineHeight);
        mLinePaint.setAntiAlias(true);
    }

    public void addDeliverProcess() {

        MImageView firstIconView = getImageView(mIconArray[0]);
        MImageView secondIconView = getImageView(mIconArray[1]);
        MImageView thirdIconView = getImageView(mIconArray[2]);
        MImageView fourIconView = getImageView(mIconArray[3]);

        MTextView firstTextView = getTextView(R.string.text_already_take_order);
        MTextView secondTextView = getTextView(R.string.text_in_prepare);
        MTextView thirdTextView = getTextView(R.string.text_in_delivery);
        MTextView fourTextView = getTextView(R.string.text_already_receipt);

        ViewGroup.LayoutParams firstIconParams = new ViewGroup.LayoutParams(mChildWidth, mChildWidth) ;
        ViewGroup.LayoutParams secondIconParams = new ViewGroup.LayoutParams(mChildWidth, mChildWidth) ;
        ViewGroup.LayoutParams thirdIconParams = new ViewGroup.LayoutParams(mChildWidth, mChildWidth) ;
        ViewGroup.LayoutParams fourIconParams = new ViewGroup.LayoutParams(mChildWidth, mChildWidth) ;

        // All four icons are added before any caption; layout, drawing and setOrderStep depend on
        // icons at 0-3 and captions at 4-7.
        addView(firstIconView, firstIconParams);
        addView(secondIconView, secondIconParams);
        addView(thirdIconView, thirdIconParams);
        addView(fourIconView, fourIconParams);

        addView(firstTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(secondTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(thirdTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(fourTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @NonNull
    private MTextView getTextView(int resId) {
        MTextView textView = new MTextView(getContext());
        textView.setText(resId);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textView.setTextColor(mDefaultColor);
        return textView;
    }

    @NonNull
    private MImageView getImageView(int resId) {
        MImageView iconView = new MImageView(getContext());
        iconView.setImageResource(resId);
        return iconView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() != 8) {
            setMeasuredDimension(0, 0);
            return;
        }

        int width = measureWidth(widthMeasureSpec) ;
        int height = measureHeight(heightMeasureSpec) ;

        int childHeight = 0 ;
        int labelRowHeight = 0 ;
        // First half are the icons, fixed at 32dp square by their layout params, and the tallest
        // sets the icon row height; the second loop does the same for the captions.
        for (int i = 0; i < getChildCount() / 2; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            childHeight = Math.max(child.getMeasuredHeight() , childHeight) ;
        }

        for (int i = getChildCount() / 2; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            labelRowHeight = Math.max(child.getMeasuredHeight() , labelRowHeight);
        }

        // Stacks both rows, the gap between them and vertical padding, never going below the
        // height measureHeight returned; resolveSize then fits the result to the parent's spec.
        height = Math.max(height , childHeight + labelRowHeight + topMargin + getPaddingTop() + getPaddingBottom()) ;

        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if (getChildCount() != 8) {
            return;
        }

        int lastRight = getPaddingLeft();
        int count = getChildCount() / 2;

        // Spreads the content width left after four icons across the three gaps; for example,
        // 300px of content with 64px icons gives (300 - 256) / 3 = 14px, with integer division
        // dropping the remainder at the right end.
        int space = ((getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) - mChildWidth * count) / (count - 1);

        for (int i = 0; i < count; i++) {

            View child = getChildAt(i);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            lastRight += childWidth + space;
            // Icons are top-aligned at the top padding; top here holds the bottom edge.
            int top = getPaddingTop() + childHeight;

            child.layout(lastRight - childWidth - space, top - childHeight,
                    lastRight - space, top);

        }

        for (int i = count; i < getChildCount(); i++) {
            View child = getChildAt(i);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Left edge of the matching icon, using the same gap as the icon loop.
            int left = getPaddingLeft() + (i - count) * mChildWidth + (i - count) * space;

            // Chosen so the caption's centre lines up with the icon's centre: an icon at 0 that is
            // 64px wide with a 40px caption gives right 52 and left 12, both centred on 32.
            int right = left + (mChildWidth + childWidth) / 2;

            // The caption row starts topMargin below the icon row, which assumes the icons are
            // mChildWidth tall.
            int top = getPaddingTop() + topMargin + mChildWidth + childHeight;

            child.layout(right - childWidth, top - childHeight,
                    right, top);

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getChildCount() != 8) {
            return;
        }

        int lineCount = getChildCount() / 2 - 1;
        // Same gap formula as onLayout, so the lines sit between the laid-out icons.
        int space = ((getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) - mChildWidth * (lineCount + 1)) / lineCount;

        // Lines run through the vertical centre of the icon row.
        int lineY = getPaddingTop() + mChildWidth / 2;

        for (int i = 0; i < lineCount; i++) {

            // x is the right edge of icon i; segment i runs from there to the left edge of icon i
            // + 1, shortened by lineSpace at both ends.
            int x = getPaddingLeft() + mChildWidth * (i + 1) + space * i;
            mLinePath.reset();
            // Segment i, leading from step i to step i + 1, turns active once step i is reached,
            // so at step 1 the segments after steps 0 and 1 are both active although step 2 is
            // not.
            mLinePaint.setColor(mCurrentStep >= i ? mActiveColor : mDefaultColor);
            mLinePath.moveTo(x + lineSpace, lineY);
            mLinePath.lineTo(x + space - lineSpace, lineY);
            canvas.drawPath(mLinePath, mLinePaint);
        }
    }

    /**
     * 设置当前订单流程
     *
     * @param orderStep 当前在订单流程的某个节点上
     */
    public void setOrderStep(int orderStep) {

        // Repeating the current step does nothing, so a first call with -1 has no effect either.
        if (mCurrentStep == orderStep) {
            return;
        }

        if (getChildCount() != 8) {
            return;
        }

        // Requires one image per child, that is, two per icon.
        if (mIconArray.length != getChildCount()) {
            return;
        }

        int middle = getChildCount() / 2 ;
        // Stored even for steps outside 0-3: a negative value shows every step in its default
        // state, and a value above 3 shows every step reached.
        mCurrentStep = orderStep ;
        for (int i = 0 ; i < middle ; i++) {
            View child = getChildAt(i) ;
            if (child instanceof MImageView) {
                // Icons up to and including the current step take their image from the second
                // bank; the rest take it from the first.
                int res = i <= mCurrentStep ? middle + i : i ;
                ((MImageView) child).setImageResource(mIconArray[res]);
            }
        }

        for (int i = middle ; i < getChildCount() ; i++) {
            View child = getChildAt(i) ;
            // index is the step number this caption belongs to.
            final int index = i - middle ;
            if (child instanceof MTextView) {
                ((MTextView) child).setTextColor(index <= mCurrentStep ? mActiveColor : mDefaultColor);
            }
        }

        // The redraw makes onDraw recolour the connector lines, which this method does not touch
        // directly.
        postInvalidate();
    }
}
