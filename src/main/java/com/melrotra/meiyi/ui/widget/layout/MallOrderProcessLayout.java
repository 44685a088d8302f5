/*
 * Shows a four-stage order progress bar: four icons in a row, evenly spaced across the width, each
 * with a label centered under it, and a short line between neighbouring icons. The constructor
 * adds the children in a fixed order, with icons at indexes 0-3 and labels at 4-7. Measuring,
 * layout, drawing and setOrderStep all do nothing unless there are exactly eight children.
 * setOrderStep records the current stage, swaps icons, label colors and label texts up to that
 * stage, then requests a redraw so the connecting lines pick up the new mCurrentStep.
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

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrotra.meiyi.R;

/**
 * 功能： 商城 订单 配送
 */
public class MallOrderProcessLayout extends BaseViewGroup {

    /**
     * Side of each square icon; it also serves as the icon row height when labels and lines are
     * placed.
     */
    private final int mChildWidth;
    private final int mLineHeight;
    private final int mActiveColor;
    private final int mDefaultColor;
    private Paint mLinePaint;
    private Path mLinePath;
    //当前订单的步骤
    private int mCurrentStep = -1;
    /**
     * Whether the last stage shows as already evaluated; stored so that repeated identical calls
     * can return early.
     */
    private boolean mIsEvaluate;
    /**
     * lineSpace is the gap kept between a connecting line and each icon; topMargin is the gap
     * between the icon row and the labels.
     */
    private final int lineSpace, topMargin;
    //图片资源数组 前四个默认 后四个是激活状态
    private final int[] mIconArray;

    public MallOrderProcessLayout(Context context) {
        this(context, null);
    }

    public MallOrderProcessLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MallOrderProcessLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes and colors are set before init() and addDeliverProcess(), which read them.
        mChildWidth = ScreenSizeUtils.dp2px(context, 32);
        mLineHeight = ScreenSizeUtils.dp2px(context, 1);
        lineSpace = ScreenSizeUtils.dp2px(context, 3);
        topMargin = ScreenSizeUtils.dp2px(context, 10);
        mActiveColor = ColorUtils.getColorById(context, R.color.color_333333);
        mDefaultColor = ColorUtils.getColorById(context, R.color.color_999999);
        // Index i holds stage i's default icon and i+4 its active icon; setOrderStep relies on
        // this offset of four.
        mIconArray = new int[]{R.mipmap.icon_mall_order_already_pay_n, R.mipmap.icon_mall_order_wait_delivery_n, R.mipmap.icon_mall_order_wait_receipt_n, R.mipmap.icon_mall_order_wait_evaluate_n,
                R.mipmap.icon_mall_order_already_pay_p, R.mipmap.icon_mall_order_wait_delivery_p, R.mipmap.icon_mall_order_wait_receipt_p, R.mipmap.icon_mall_order_wait_evaluate_p};
        init();
        addDeliverProcess();
    }

    private void init() {
        setWillNotDraw(false);
        mLinePaint = new Paint();
        mLinePath = new Path();

        mLinePaint.setDither(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        // Starting color only; onDraw sets it again for each segment.
        mLinePaint.setColor(mDefaultColor);
        mLinePaint.setStrokeWidth(mLineHeight);
        mLinePaint.setAntiAlias(true);
    }

    /**
     * The order of these addView calls fixes the child indexes that every other method uses.
     */
    public void addDeliverProcess() {
        MImageView alreadyPay = getImageView(mIconArray[0]);
        MImageView alreadyDeliver = getImageView(mIconArray[1]);
        MImageView alreadyReceipt = getImageView(mIconArray[2]);
        MImageView alreadyReceiptEvaluate = getImageView(mIconArray[3]);
        MTextView alreadyPayText = getTextView(R.string.text_already_pay);
        MTextView alreadyDeliverText = getTextView(R.string.text_wait_for_deliver);
        MTextView alreadyReceiptText = getTextView(R.string.text_wait_for_receipt);
        MTextView alreadyReceiptEvaluateText = getTextView(R.string.text_wait_for_evaluate);

        // Icons get a fixed mChildWidth square size, while labels wrap their text.
        addView(alreadyPay, new ViewGroup.LayoutParams(mChildWidth, mChildWidth));
        addView(alreadyDeliver, new ViewGroup.LayoutParams(mChildWidth, mChildWidth));
        addView(alreadyReceipt, new ViewGroup.LayoutParams(mChildWidth, mChildWidth));
        addView(alreadyReceiptEvaluate, new ViewGroup.LayoutParams(mChildWidth, mChildWidth));

        addView(alreadyPayText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(alreadyDeliverText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(alreadyReceiptText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(alreadyReceiptEvaluateText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    private MTextView getTextView(@StringRes int titleId) {
        MTextView textView = new MTextView(getContext());
        textView.setText(titleId);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textView.setTextColor(mDefaultColor);
        return textView;
    }

    private MImageView getImageView(@DrawableRes int resId) {
        MImageView imageView = new MImageView(getContext());
        imageView.setImageResource(resId);
        return imageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any other child count measures to zero size.
        if (getChildCount() != 8) {
            setMeasuredDimension(0, 0);
            return;
        }
        int width = measureWidth(widthMeasureSpec), height = measureHeight(heightMeasureSpec);

        int topHeight = 0;
        // The first half (icons) decides the top row height and the second half (labels) the
        // bottom row.
        for (int i = 0; i < getChildCount() / 2; i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            topHeight = Math.max(childView.getMeasuredHeight(), topHeight);
        }

        int bottomHeight = 0;
        for (int i = getChildCount() / 2; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            bottomHeight = Math.max(childView.getMeasuredHeight(), bottomHeight);
        }
        // Content height is the tallest icon plus the tallest label plus the gap and padding; the
        // height from measureHeight wins when it is larger.
        height = Math.max(height, topHeight + bottomHeight + topMargin +
                getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() != 8) {
            return;
        }

        l = getPaddingLeft();
        int childCount = getChildCount() / 2;
        // Leftover width is split into three gaps between the four icons; width 1000, no padding
        // and 96 px icons give (1000-384)/3 = 205, so the icons start at 0, 301, 602 and 903.
        int spaceWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - mChildWidth * childCount) / (childCount - 1);
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int width = childView.getMeasuredWidth(), height = childView.getMeasuredHeight();
            // l runs as this icon's right edge plus the following gap; subtracting both back gives
            // this icon's bounds.
            l += width + spaceWidth;
            t = getPaddingTop() + height;
            childView.layout(l - width - spaceWidth, t - height, l - spaceWidth, t);
        }
        for (int i = childCount; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int width = childView.getMeasuredWidth(), height = childView.getMeasuredHeight();
            // Right edge that centers the label under icon k = i - childCount: the icon center
            // k*(mChildWidth+spaceWidth)+mChildWidth/2 plus half the label width. With k 0, a 96
            // px icon and a 60 px label, right is 78 and left 18, centered at 48.
            l = getPaddingLeft() + (i - childCount) * mChildWidth + (i - childCount) * spaceWidth + (mChildWidth + width) / 2;
            // Labels are placed below the top padding, topMargin below the icon size.
            t = getPaddingTop() + topMargin + mChildWidth + height;
            childView.layout(l - width, t - height, l, t);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() != 8) {
            return;
        }
        int segmentCount = getChildCount() / 2 - 1;
        // Same gap as in onLayout, recomputed from the measured width.
        int spaceWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - mChildWidth * (segmentCount + 1)) / segmentCount;

        //获取任意一个子项的x,y值,因为都是在同一水平线上，取哪一个都是一样的
        int y = getPaddingTop() + (mChildWidth / 2);
        int left = getPaddingLeft();
        int startX;
        for (int i = 0; i < segmentCount; i++) {
            // Right edge of icon i; the segment spans to the left edge of icon i+1, shortened by
            // lineSpace at both ends.
            startX = left + (i + 1) * mChildWidth + i * spaceWidth;
            mLinePath.reset();

            // Segment i is active once the step reaches i: step 1 makes segments 0 and 1 active
            // and segment 2 default, and step -1 leaves all three default.
            mLinePaint.setColor(mCurrentStep >= i ? mActiveColor : mDefaultColor);
            mLinePath.moveTo(startX + lineSpace, y);
            mLinePath.lineTo(startX + spaceWidth - lineSpace, y);

            canvas.drawPath(mLinePath, mLinePaint);
        }
    }

    /**
     * Same as passing isEvaluate as false.
     */
    public void setOrderStep(int step) {
        setOrderStep(step, false);
    }

    public void setOrderStep(int step, boolean isEvaluate) {
        // This returns early only when both the step and isEvaluate are unchanged.
        if (mCurrentStep == step && mIsEvaluate == isEvaluate) {
            return;
        }
        if (getChildCount() != 8) {
            return;
        }
        //数组长度不一致
        if (mIconArray.length != getChildCount()) {
            return;
        }

        int childCount = getChildCount() / 2;
        // State is stored before the loops, which read mCurrentStep. mCurrentStep starts at -1, so
        // a first call with -1 and false returns at once and keeps the default icons.
        mCurrentStep = step;
        mIsEvaluate = isEvaluate;
        View childView;
        for (int i = 0; i < childCount; i++) {
            childView = getChildAt(i);
            // Stages up to and including the current step take their active icon from the second
            // half of the array; step 2 activates icons 0, 1 and 2.
            if (childView instanceof MImageView) {
                ((MImageView) childView).setImageResource(mIconArray[i <= mCurrentStep ? childCount + i : i]);
            }
        }
        for (int i = childCount; i < getChildCount(); i++) {
            childView = getChildAt(i);
            int position = i - childCount;
            if (childView instanceof MTextView) {
                MTextView textView = (MTextView) childView;
                // Labels follow the same up-to-and-including rule for color.
                textView.setTextColor(position <= mCurrentStep ? mActiveColor : mDefaultColor);
                // Stage 0's text stays the same. Later stages switch to their done text only once
                // the step has moved past them, so step 2 shows stage 1 as delivered but stage 2
                // as still waiting for receipt.
                if (position == 0) {
                    textView.setText(R.string.text_already_pay);
                } else if (position == 1) {
                    textView.setText(position >= mCurrentStep ? R.string.text_wait_for_deliver : R.string.text_already_delivery);
                } else if (position == 2) {
                    textView.setText(position >= mCurrentStep ? R.string.text_wait_for_receipt : R.string.text_already_receipt);
                } else if (position == 3) {
                    textView.setText((position >= mCurrentStep && !isEvaluate) ? R.string.text_wait_for_evaluate : R.string.text_already_evaluate);
                }
            }
        }
        // Redraws the connecting lines, whose colors depend on mCurrentStep; postInvalidate may be
        // called off the UI thread.
        postInvalidate();
    }


}
