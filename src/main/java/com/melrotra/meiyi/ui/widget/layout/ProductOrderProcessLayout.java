/*
 * Shows a three-step order progress bar: three 32dp icons across the top, a text label under each,
 * and horizontal lines joining the icons. The constructor converts the sizes to pixels, sets up
 * the line paint and then adds six children, icons at indices 0 to 2 and labels at 3 to 5;
 * measuring, layout and drawing all read them by that index order. onMeasure stacks the icon row,
 * a 10dp gap and the label row, and onLayout spaces the icons between side margins. onDraw paints
 * the segment before the middle icon in the darker active colour and the one after it in the grey
 * default colour. With any child count other than six, the view measures to zero and draws no
 * lines.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrotra.meiyi.R;

/**
 * 订单配送进度
 */
public class ProductOrderProcessLayout extends BaseViewGroup {
    private final int mActiveColor;
    private final int mDefaultColor;
    /**
     * Pixel sizes set once in the constructor: icon side (32dp), line stroke (1dp), margin on each
     * side of the icon row (50dp), and gap between icons and labels (10dp).
     */
    private final int mChildWidth, mLineHeight, leftRightMargin, topMargin;

    public ProductOrderProcessLayout(Context context) {
        this(context, null);
    }

    public ProductOrderProcessLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductOrderProcessLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mChildWidth = ScreenSizeUtils.dp2px(context, 32);
        mLineHeight = ScreenSizeUtils.dp2px(context, 1);
        leftRightMargin = ScreenSizeUtils.dp2px(context, 50);
        topMargin = ScreenSizeUtils.dp2px(context, 10);
        mActiveColor = ColorUtils.getColorById(context, R.color.color_333333);
        mDefaultColor = ColorUtils.getColorById(context, R.color.color_999999);

        init();
        addDeliverProcess();
    }

    private void init() {
        // A ViewGroup skips onDraw unless this flag is cleared, and the connecting lines are drawn
        // only in onDraw.
        setWillNotDraw(false);

        mLinePaint = new Paint();
        mLinePath = new Path();

        mLinePaint.setDither(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(mDefaultColor);
        mLinePaint.setStrokeWidth(mLineHeight);
        mLinePaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Exactly six children are expected; a second call to addDeliverProcess would give twelve
        // and collapse the view to 0x0.
        if (getChildCount() != 6) {
            setMeasuredDimension(0, 0);
        } else {
            int measuredWidth = measureWidth(widthMeasureSpec);
            int measuredHeight = measureHeight(heightMeasureSpec);
            int drawableHeight = 0;
            for (int i = 0; i < 3; i++) {
                View childAt = getChildAt(i);
                measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
                drawableHeight = Math.max(childAt.getMeasuredHeight(), drawableHeight);
            }
            int textHeight = 0;
            for (int i = 3; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
                textHeight = Math.max(childAt.getMeasuredHeight(), textHeight);
            }
            // The tallest icon, the tallest label, the gap and the vertical padding add up to the
            // needed height; resolveSize then keeps it within what the parent allows.
            int height = drawableHeight + textHeight + topMargin + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec),
                    resolveSize(Math.max(measuredHeight, height), heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int l = getPaddingLeft() + leftRightMargin;
        // Space between neighbouring icons once padding, both side margins and three icons are
        // removed. At width 1080 with no padding and 3px per dp, icons are 96 and margins 150, so
        // the gap is 246 and the icons span 150 to 246, 492 to 588 and 834 to 930.
        int iconGap = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - 3 * mChildWidth - leftRightMargin * 2) / 2;
        for (int i = 0; i < 3; i++) {
            View childAt = getChildAt(i);
            int childWidth = childAt.getMeasuredWidth();
            int childHeight = childAt.getMeasuredHeight();
            // l is moved forward first, so the icon's left edge is found by taking its width and
            // the gap off again.
            l = l + childWidth + iconGap;
            int t = childHeight + getPaddingTop();

            childAt.layout(l - childWidth - iconGap, t - childHeight,
                    l - iconGap, t);
        }
        for (int i = 3; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            int childWidth = childAt.getMeasuredWidth();
            int childHeight = childAt.getMeasuredHeight();
            // The label's right edge: the icon centre plus half the label width. That centres each
            // label under its icon.
            int textRight;
            // Each label is centred on a different reference: the first icon's centre measured
            // from the left margin, the view's middle for the second, and the last icon's centre
            // measured from the right margin; in the 1080 example these are 198, 540 and 882.
            if (i == 3) {
                textRight = getPaddingLeft() + leftRightMargin + mChildWidth / 2 + childWidth / 2;
            } else if (i == 4) {
                textRight = getMeasuredWidth() / 2 + childWidth / 2;
            } else {
                textRight = getMeasuredWidth() - getPaddingRight() - leftRightMargin - mChildWidth / 2 + childWidth / 2;
            }
            // Label tops sit topMargin + mChildWidth below the top padding.
            int t = getPaddingTop() + topMargin + mChildWidth + childHeight;
            childAt.layout(textRight - childWidth, t - childHeight,
                    textRight, t);
        }
    }

    /**
     * Created once in init and reused on every draw; onDraw resets the path and sets the paint
     * colour before each segment.
     */
    private Paint mLinePaint;
    private Path mLinePath;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getChildCount() != 6) {
            return;
        }

        int measuredWidth = getMeasuredWidth();
        // Lines run through the icons' vertical centre, half an icon below the top padding.
        int circleCenterY = getPaddingTop() + mChildWidth / 2;
        mLinePaint.setColor(mActiveColor);
        mLinePath.reset();
        // The first segment joins the first icon's right edge to the middle icon's left edge, 246
        // to 492 in the 1080 example.
        mLinePath.moveTo(getPaddingLeft() + leftRightMargin + mChildWidth, circleCenterY);
        mLinePath.lineTo((measuredWidth - mChildWidth) / 2, circleCenterY);
        canvas.drawPath(mLinePath, mLinePaint);

        // The second segment runs from the middle icon's right edge to the third icon's left edge,
        // 588 to 834 in the example, in the grey default colour.
        mLinePaint.setColor(mDefaultColor);
        mLinePath.reset();
        mLinePath.moveTo((measuredWidth + mChildWidth) / 2, circleCenterY);
        mLinePath.lineTo(measuredWidth - getPaddingRight() - leftRightMargin - mChildWidth, circleCenterY);
        canvas.drawPath(mLinePath, mLinePaint);
    }

    /**
     * All icons are added before all labels; onMeasure, onLayout and onDraw depend on this order
     * and on there being six children.
     */
    public void addDeliverProcess() {
        AppCompatImageView ivDelivering = getImageView(R.mipmap.icon_order_step_take_order);
        AppCompatImageView ivRegister = getImageView(R.mipmap.icon_order_step_prepare);
        AppCompatImageView ivDone = getImageView(R.mipmap.icon_order_step_done);
        AppCompatTextView tvDelivering = getTextView(R.string.text_wait_for_deal);
        AppCompatTextView tvRegister = getTextView(R.string.text_in_deal);
        AppCompatTextView tvDone = getTextView(R.string.text_already_done);

        addView(ivDelivering, new ViewGroup.LayoutParams(mChildWidth, mChildWidth));
        addView(ivRegister, new ViewGroup.LayoutParams(mChildWidth, mChildWidth));
        addView(ivDone, new ViewGroup.LayoutParams(mChildWidth, mChildWidth));
        addView(tvDelivering, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(tvRegister, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(tvDone, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Labels are 10sp with wrap_content size, so their measured width follows the text, and
     * onLayout uses that width to centre them.
     */
    private AppCompatTextView getTextView(@StringRes int text) {
        AppCompatTextView textView = new AppCompatTextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setTextColor(ColorUtils.getColorById(getContext(), R.color.color_333333));

        return textView;
    }

    private AppCompatImageView getImageView(@DrawableRes int src) {
        AppCompatImageView imageView = new AppCompatImageView(getContext());
        imageView.setImageResource(src);

        return imageView;
    }
}
