/*
 * Draws a five-step purchase progress strip made of four parts: a row of step icons, a dashed line
 * with one dot per step, a row of status labels and a row of dates. The constructor adds fifteen
 * children in a fixed order: five icons, then five labels, then five date views. onMeasure,
 * onLayout, onDraw and setOrderStep all find each row by child index, and each of them stops early
 * unless exactly fifteen children are present. Each row is split into five equal columns with
 * every child centred in its column, and the dots sit at the same column centres, so the columns
 * line up vertically. setOrderStep stores the current step, which recolours and refills the
 * children and also drives how onDraw styles the dots.
 */
package com.melrotra.meiyi.ui.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrotra.meiyi.R;

/**
 * 采购进度：图标、状态文字、日期三行，每行五项，中间以虚线和圆点连接
 */
public class PurchaseProcessLayout extends BaseViewGroup {

    /**
     * Side of the square icon views; onDraw also takes it as the icon row height when placing the
     * line.
     */
    private final int mChildWidth;
    /**
     * Vertical space kept between the icon row and the label row for the dashed line and dots.
     */
    private final int mLineTotalHeight;
    private final int mLineHeight;
    private final int mDotHeight;
    /**
     * Radius of the current step's dot; twice this value is also the gap left between each dot
     * centre and the ends of the dashes.
     */
    private final int mActiveDotHeight;
    private final int lineSpace;
    private final int topMargin;
    /**
     * Colour of reached dots. mActiveColor colours reached labels, and mDefaultColor colours
     * pending labels, dates, the line and pending dots.
     */
    private final int mActiveDotColor;
    private final int mActiveColor;
    private final int mDefaultColor;
    /**
     * Ten icon resources: index i (0–4) is the default icon of step i, and index i + 5 is the icon
     * used once that step is reached. setOrderStep relies on this half-and-half order and on the
     * length being exactly ten. Entries 0 and 5 are the same resource, so the first icon looks the
     * same in both states.
     */
    private final int[] mIconArray;

    public PurchaseProcessLayout(Context context) {
        this(context, null);
    }

    public PurchaseProcessLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PurchaseProcessLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mChildWidth = ScreenSizeUtils.dp2px(context, 32);
        mLineTotalHeight = ScreenSizeUtils.dp2px(context, 16);
        mLineHeight = ScreenSizeUtils.dp2px(context, 1);
        mDotHeight = ScreenSizeUtils.dp2px(context, 2);
        mActiveDotHeight = ScreenSizeUtils.dp2px(context, 3);
        lineSpace = ScreenSizeUtils.dp2px(context, 3);
        topMargin = ScreenSizeUtils.dp2px(context, 8);

        // Colours are read before init() and addProcess() because both copy mDefaultColor into
        // paints and text views.
        mActiveDotColor = getColor(R.color.color_main);
        mActiveColor = getColor(R.color.color_333333);
        mDefaultColor = getColor(R.color.color_999999);
        mIconArray = new int[]{
                R.mipmap.icon_purchase_step1_p,
                R.mipmap.icon_purchase_step2_n,
                R.mipmap.icon_purchase_step3_n,
                R.mipmap.icon_purchase_step4_n,
                R.mipmap.icon_purchase_step5_n,
                R.mipmap.icon_purchase_step1_p,
                R.mipmap.icon_purchase_step2_p,
                R.mipmap.icon_purchase_step3_p,
                R.mipmap.icon_purchase_step4_p,
                R.mipmap.icon_purchase_step5_p
        };
        init();
        // Adds the fifteen children whose order every other method depends on.
        addProcess();

        // In the layout editor, shows step 2 with sample dates so the preview has content.
        if (isInEditMode()) {
            setOrderStep(2, "5.28", "5.28","5.28","5.28","5.28");
        }
    }

    /**
     * Zero-based current step, clamped to 0–4 by setOrderStep. The initial -1 matches no step, so
     * until then every dot is small, filled and in the default colour.
     */
    private int mCurrentStep = -1;

    private Paint mLinePaint;
    private Paint mDotPaint;
    private Path mLinePath;

    private void init() {
        // ViewGroups skip onDraw by default; clearing this flag is what lets the line and dots
        // appear.
        setWillNotDraw(false);
        mLinePaint = new Paint();
        mDotPaint = new Paint();
        mLinePath = new Path();

        // Dashes of 6 px followed by gaps of 6 px, in raw pixels rather than dp.
        PathEffect pe = new DashPathEffect(new float[]{6, 6, 6, 6}, 0);

        mLinePaint.setDither(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(mDefaultColor);
        mLinePaint.setStrokeWidth(mLineHeight);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setPathEffect(pe);

        mDotPaint.setDither(true);
        mDotPaint.setStyle(Paint.Style.STROKE);
        mDotPaint.setColor(mDefaultColor);
        mDotPaint.setStrokeWidth(mDotHeight);
        mDotPaint.setAntiAlias(true);
    }

    /**
     * Public, but calling it again would raise the child count to 30. After that, every guard that
     * checks for 15 makes the view measure to zero and stop laying out, drawing and updating.
     */
    public void addProcess() {
        View icon1 = getImageView(mIconArray[0]);
        View icon2 = getImageView(mIconArray[1]);
        View icon3 = getImageView(mIconArray[2]);
        View icon4 = getImageView(mIconArray[3]);
        View icon5 = getImageView(mIconArray[4]);
        View text1 = getTextView(R.string.text_publish_date);
        View text2 = getTextView(R.string.text_already_read);
        View text3 = getTextView(R.string.text_already_contact);
        View text4 = getTextView(R.string.text_already_take_order);
        View text5 = getTextView(R.string.text_already_deal);
        // Outside the editor the date views start empty; setOrderStep fills them.
        View text6 = getDateTextView();
        View text7 = getDateTextView();
        View text8 = getDateTextView();
        View text9 = getDateTextView();
        View text10 = getDateTextView();
        addView(icon1, new ViewGroup.LayoutParams(mChildWidth, mChildWidth));
        addView(icon2, new ViewGroup.LayoutParams(mChildWidth, mChildWidth));
        addView(icon3, new ViewGroup.LayoutParams(mChildWidth, mChildWidth));
        addView(icon4, new ViewGroup.LayoutParams(mChildWidth, mChildWidth));
        addView(icon5, new ViewGroup.LayoutParams(mChildWidth, mChildWidth));
        addView(text1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(text2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(text3, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(text4, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(text5, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(text6, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(text7, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(text8, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(text9, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(text10, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private MTextView getTextView(int stringId) {
        MTextView view = new MTextView(getContext());
        view.setText(stringId);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setTextColor(mDefaultColor);
        return view;
    }

    private MTextView getDateTextView() {
        MTextView view = new MTextView(getContext());
        if (isInEditMode()) {
            view.setText("05.28");
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setTextColor(mDefaultColor);
        return view;
    }

    private MImageView getImageView(int resId) {
        MImageView view = new MImageView(getContext());
        view.setImageResource(resId);
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();

        // Any other child count would break the row indexing below, so the view collapses to
        // nothing.
        if (childCount != 15) {
            setMeasuredDimension(0, 0);
            return;
        }

        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);

        // Tallest child of the icon row, the label row and the date row respectively.
        int maxValue1 = 0;
        int maxValue2 = 0;
        int maxValue3 = 0;
        for (int i = 0; i < getChildCount() / 3; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxValue1 = Math.max(child.getMeasuredHeight(), maxValue1);
        }
        for (int i = getChildCount() / 3; i < getChildCount() * 2 / 3; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxValue2 = Math.max(child.getMeasuredHeight(), maxValue2);
        }
        for (int i = getChildCount() * 2 / 3; i < getChildCount() ; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxValue3 = Math.max(child.getMeasuredHeight(), maxValue3);
        }
        // The height needed is the three row heights, the line area, one topMargin above the
        // labels and one above the dates, plus padding. The larger of this and the base height is
        // kept, and resolveSize then applies the parent's limit.
        measuredHeight = Math.max(measuredHeight, maxValue1 + mLineTotalHeight + maxValue2 + maxValue3 + topMargin * 2 +
                getPaddingTop() + getPaddingBottom());

        setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec), resolveSize(measuredHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() != 15) {
            return;
        }

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        int span = (getChildCount()) / 3;
        // Content width split into five equal columns; the remainder of the integer division is
        // left unused at the right.
        int segmentWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / span;
        int maxHeight1 = 0;
        int maxHeight2 = 0;
        for (int i = 0; i < span; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // With segmentWidth 200, childWidth 64 and i = 1 the right edge is 200 + 132 = 332, so
            // the child spans 268–332 and is centred on 300.
            int childRight = paddingLeft + segmentWidth * i + (segmentWidth + childWidth) / 2;
            // The top row starts right under the top padding.
            int childBottom = paddingTop + childHeight;
            // childBottom already includes paddingTop, so maxHeight1 is the absolute bottom of the
            // icon row, and the label row is placed under it.
            maxHeight1 = Math.max(maxHeight1, childBottom);

            child.layout(childRight - childWidth, childBottom - childHeight, childRight, childBottom);
        }
        for (int i = span; i < getChildCount() * 2 / 3; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int childRight = paddingLeft + segmentWidth * (i - span) + (segmentWidth + childWidth) / 2;
            // Each label's top works out to topMargin + maxHeight1 + mLineTotalHeight, so labels
            // of different heights are top-aligned.
            int childBottom = topMargin + maxHeight1 + mLineTotalHeight + childHeight;
            maxHeight2 = Math.max(maxHeight2, childBottom);

            child.layout(childRight - childWidth, childBottom - childHeight, childRight, childBottom);
        }
        for (int i = span * 2; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int childRight = paddingLeft + segmentWidth * (i - span * 2) + (segmentWidth + childWidth) / 2;
            // Dates are top-aligned one topMargin below the lowest label bottom.
            int childBottom = topMargin + maxHeight2 + childHeight;

            child.layout(childRight - childWidth, childBottom - childHeight, childRight, childBottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() != 15) {
            return;
        }

        int span = (getChildCount()) / 3;
        int segmentWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / span;

        int paddingLeft = getPaddingLeft();

        int lineCenterY = getPaddingTop() + mChildWidth + topMargin + mLineTotalHeight / 2 + mLineHeight / 2;
        mLinePath.reset();
        mLinePaint.setColor(mDefaultColor);
        for (int i = 0; i < span; i++) {

            // The dot centre is the middle of column i, the same x that the children of that
            // column are centred on.
            int centerX = paddingLeft + segmentWidth / 2 + segmentWidth * i;
            int dotRadius = mDotHeight;

            if (i == mCurrentStep) {
                dotRadius = mActiveDotHeight;
            }
            // Every dot except the last starts a dash run to the next dot. Each run stops 2 ×
            // mActiveDotHeight short of both centres, so it clears even an enlarged dot.
            if (i < span - 1) {
                mLinePath.moveTo(centerX + mActiveDotHeight * 2, lineCenterY);
                mLinePath.lineTo(centerX + segmentWidth - mActiveDotHeight * 2, lineCenterY);
                canvas.drawPath(mLinePath, mLinePaint);
            }

            // Steps before the current one are rings, and the current and later steps are filled
            // discs; dots up to and including the current step take the main colour. With
            // mCurrentStep 2, dots 0 and 1 are coloured rings, dot 2 is a larger coloured disc,
            // and dots 3 and 4 are default-colour discs.
            mDotPaint.setStyle((i <= mCurrentStep && i != mCurrentStep) ? Paint.Style.STROKE : Paint.Style.FILL);
            mDotPaint.setColor(i <= mCurrentStep ? mActiveDotColor : mDefaultColor);
            canvas.drawCircle(centerX, lineCenterY, dotRadius, mDotPaint);
        }
    }

    /**
     * Takes a one-based step and dates in column order. A missing date clears its date view, and
     * dates beyond the fifth are ignored.
     */
    public void setOrderStep(int currentStep, String... dates) {

        int span = (getChildCount()) / 3;
        if (getChildCount() != 15 || mIconArray.length != span * 2) {
            return;
        }

        // Converts to zero-based and clamps, so 2 becomes 1, 0 or less becomes 0, and anything
        // above 5 becomes 4. After this call the first step always counts as reached.
        currentStep = Math.max(0, currentStep - 1);
        currentStep = Math.min(4, currentStep);
        mCurrentStep = currentStep;

        for (int index = 0; index < span; index++) {
            View view = getChildAt(index);
            if (view instanceof MImageView) {
                MImageView imageView = (MImageView) view;
                // Columns up to the current step take the reached icon from the second half of the
                // array.
                imageView.setImageResource(mIconArray[index <= mCurrentStep ? span + index : index]);
            }
        }

        // Label row, children 5 to 9.
        for (int index = span; index < getChildCount() - span; index++) {
            View view = getChildAt(index);
            int position = index - span;
            if (view instanceof MTextView) {
                MTextView textView = (MTextView) view;
                textView.setTextColor(position <= mCurrentStep ? mActiveColor : mDefaultColor);
            }
        }

        for (int index = span * 2; index < getChildCount(); index++) {
            View view = getChildAt(index);
            int position = index - span * 2;
            if (view instanceof MTextView) {
                MTextView textView = (MTextView) view;
                textView.setText(dates.length > position ? dates[position] : "");
            }
        }
        // Children redraw themselves, but this view draws the dots from mCurrentStep, so it must
        // be invalidated. postInvalidate also works when called off the UI thread.
        postInvalidate();
    }
}
