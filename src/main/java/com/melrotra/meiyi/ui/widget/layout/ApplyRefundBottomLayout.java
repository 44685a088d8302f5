/*
 * Draws a white bottom bar with a gradient strip along its top edge and lays out three children it
 * creates itself: a money line and a tips line stacked on the left, and a submit button on the
 * right. The constructor adds the children in a fixed order, and onMeasure and onLayout find them
 * by index 0, 1 and 2; they leave the children alone when the count is not exactly three. The
 * measured height reserves shadowHeight extra pixels at the top. onLayout skips those pixels for
 * every child, and onDraw leaves them to the gradient instead of the white fill. Callers set the
 * amount with setRefundMoney, turn the button on with setButtonEnable, and receive submit clicks
 * through the listener interface.
 */
package com.melrotra.meiyi.ui.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;

/**
 * Bottom bar for a refund request. The amount sits above a tips line on the left, the submit
 * button is on the right, and a gradient shadow strip shadowHeight px tall runs along the top.
 * Measure and layout handle only the three children added here.
 */
public class ApplyRefundBottomLayout extends BaseViewGroup {

    private final GradientDrawable mGradientDrawable;
    private final Rect mShadowRect;
    /**
     * Raw pixels, not dp: added to the measured height and used as the top offset in both layout
     * and drawing.
     */
    private final int shadowHeight = 6;
    private final Paint mPaint;
    private final RectF mBackgroundRectF;
    /**
     * Vertical gap between the money line and the tips line (5dp), used in both measuring and
     * layout.
     */
    private final int mTopMargin;
    /**
     * Horizontal gap kept between the text column and the button (10dp); it only shrinks the text
     * width in onMeasure.
     */
    private final int mLeftMargin;

    private MTextView mMoneyTextView;
    private MTextView mTipsTextView;
    private MButton mSubmitButtonView;

    private OnApplyRefundBottomClickListener onApplyRefundBottomClickListener;

    public ApplyRefundBottomLayout(Context context) {
        this(context, null);
    }

    public ApplyRefundBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApplyRefundBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGradientDrawable = new GradientDrawable();
        mShadowRect = new Rect();
        mBackgroundRectF = new RectF();

        mLeftMargin = ScreenSizeUtils.dp2px(context, 10);
        mTopMargin = ScreenSizeUtils.dp2px(context, 5);

        int left = ScreenSizeUtils.dp2px(context, 20);
        int top = ScreenSizeUtils.dp2px(context, 15);
        // Both sides get the same padding; onMeasure subtracts it from the text width and adds the
        // vertical part to the height.
        setPadding(left, top, left, top);

        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);

        mGradientDrawable.setDither(true);
        mGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        mGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // BOTTOM_TOP puts the first color at the bottom edge of the strip and fades to the second
        // color at its top edge.
        mGradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        mGradientDrawable.setColors(new int[]{getColor(R.color.color_80dfdfdf), getColor(R.color.color_1adfdfdf)});

        addChildView();
        // ViewGroups skip onDraw by default, so without this neither the white fill nor the shadow
        // would be drawn.
        setWillNotDraw(false);
    }

    private void addChildView() {
        mMoneyTextView = new MTextView(getContext());
        mTipsTextView = new MTextView(getContext());
        mSubmitButtonView = new MButton(getContext());

        final int width = ScreenSizeUtils.dp2px(getContext(), 30);
        final int btnHeight = ScreenSizeUtils.dp2px(getContext(), 32);

        mMoneyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mMoneyTextView.setTextColor(getColor(R.color.color_222222));
        mMoneyTextView.setGravity(Gravity.CENTER_VERTICAL);
        // Fills the money line with the label and currency mark before any amount is known; the
        // text view already exists here, so the null guard in setRefundMoney passes.
        setRefundMoney("");

        mTipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTipsTextView.setTextColor(getColor(R.color.color_ababab));
        mTipsTextView.setText(R.string.text_refund_to_pay_channel);

        mSubmitButtonView.setPadding(width, 0, width, 0);
        mSubmitButtonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mSubmitButtonView.setTextColor(Color.WHITE);
        mSubmitButtonView.setText(R.string.text_submit);
        mSubmitButtonView.setBackgroundResource(R.drawable.selector_btn_round16);
        mSubmitButtonView.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View v) {
                // The listener is read at click time, so it can be set or replaced after
                // construction; with none set, a click does nothing.
                if (onApplyRefundBottomClickListener != null) {
                    onApplyRefundBottomClickListener.onApplyRefundSubmitClick(v);
                }
            }
        });
        // The button starts disabled until a caller enables it.
        setButtonEnable(false);

        // The order of these addView calls fixes the indexes read in onMeasure and onLayout: 0 is
        // money, 1 is tips, 2 is the button.
        addView(mMoneyTextView);
        addView(mTipsTextView);
        addView(mSubmitButtonView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, btnHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);

        int childCount = getChildCount();
        if (childCount != 3) {
            setMeasuredDimension(width, height);
            return;
        }

        View moneyView = getChildAt(0);
        View tipsView = getChildAt(1);
        View buttonView = getChildAt(2);

        // The button is measured first because its width decides how much width is left for the
        // text lines.
        measureChild(buttonView, widthMeasureSpec, heightMeasureSpec);
        // text views take the width left over beside the button
        int childViewWidth = width - getPaddingLeft() - getPaddingRight() - mLeftMargin - buttonView.getMeasuredWidth();

        // Each text line's height follows its own layout params, with the vertical padding taken
        // off the parent's spec.
        int moneyHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), moneyView.getLayoutParams().height);
        // Both text lines get that leftover as an exact width. For example, a 1080 px bar at
        // density 3 with a 250 px button gives 1080 - 60 - 60 - 30 - 250 = 680 px.
        moneyView.measure(MeasureSpec.makeMeasureSpec(childViewWidth, MeasureSpec.EXACTLY), moneyHeightSpec);
        int tipsHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), tipsView.getLayoutParams().height);
        tipsView.measure(MeasureSpec.makeMeasureSpec(childViewWidth, MeasureSpec.EXACTLY), tipsHeightSpec);

        // The bar is at least as tall as both text lines plus the gap between them and the
        // vertical padding; the button's height is not part of this sum.
        height = Math.max(height, moneyView.getMeasuredHeight() + mTopMargin + tipsView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
        height = Math.max(height, tipsView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
        // shadowHeight is added on top, so the strip does not take space from the padded content
        // area.
        setMeasuredDimension(width, height + shadowHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        if (childCount != 3) {
            return;
        }

        View childView;
        int startLeft = getPaddingLeft();
        // Content starts below the shadow strip as well as the top padding.
        int startTop = getPaddingTop() + shadowHeight;

        // money and tips text stacked on the left
        for (int i = 0; i < 2; i++) {
            childView = getChildAt(i);
            final int endLeft = startLeft + childView.getMeasuredWidth();
            startTop += childView.getMeasuredHeight() + mTopMargin;
            final int endTop = startTop;
            // startTop has already been advanced, so the top is recovered by subtracting the
            // height and gap again. From 51 with a 60 px money line and a 15 px gap, money sits at
            // 51..111 and startTop becomes 126. A 40 px tips line then sits at 126..166.
            childView.layout(startLeft, startTop - childView.getMeasuredHeight() - mTopMargin,
                    endLeft, endTop - mTopMargin);
        }

        // submit button on the right, vertically centered below the shadow
        for (int i = getChildCount() - 1; i >= 2; i--) {
            // This loop only runs for index 2, because the child count was checked to be three.
            childView = getChildAt(i);
            // The button's right edge lines up with the right padding.
            startLeft = getMeasuredWidth() - getPaddingRight() - childView.getMeasuredWidth();
            // startTop is the button's bottom edge, centering it in the area below the strip. With
            // height 200 and a 96 px button: 6 + (194 + 96) / 2 = 151, so the top is 55 and the
            // centre is 103, the middle of 6..200.
            startTop = shadowHeight + (getMeasuredHeight() - shadowHeight + childView.getMeasuredHeight()) / 2;
            childView.layout(startLeft, startTop - childView.getMeasuredHeight(), startLeft + childView.getMeasuredWidth(), startTop);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The top shadowHeight px stay out of the white fill, so the translucent gradient is not
        // laid over white.
        mBackgroundRectF.left = 0;
        mBackgroundRectF.top = shadowHeight;
        mBackgroundRectF.right = getMeasuredWidth();
        mBackgroundRectF.bottom = getMeasuredHeight();
        // Drawn in onDraw, before the children are dispatched, so the fill stays behind them.
        canvas.drawRect(mBackgroundRectF, mPaint);

        super.onDraw(canvas);

        mShadowRect.left = 0;
        mShadowRect.top = 0;
        mShadowRect.right = getMeasuredWidth();
        mShadowRect.bottom = mShadowRect.top + shadowHeight;
        // Drawn last in onDraw, across the full width, covering only rows 0 to shadowHeight.
        mGradientDrawable.setBounds(mShadowRect);
        mGradientDrawable.draw(canvas);
    }


    public void setRefundMoney(String money) {
        // Guards calls made before addChildView has created the text view.
        if (mMoneyTextView == null) {
            return;
        }
        // The label comes first and stays unstyled; startIndex marks where the currency mark
        // begins.
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.text_refund_money_colon));
        int startIndex = ssb.length();
        ssb.append(getString(R.string.text_cny_mark));
        ssb.append(StringUtils.getNullEmptyConvert__(money));
        int endIndex = ssb.length();
        // Size, color and bold cover only the currency mark and the amount.
        // SPAN_INCLUSIVE_EXCLUSIVE would extend them to text inserted at startIndex, but not to
        // text appended at endIndex.
        ssb.setSpan(new AbsoluteSizeSpan(ScreenSizeUtils.sp2Px(getContext(), 20)), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getColor(R.color.color_c8161e)), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mMoneyTextView.setText(ssb);
    }

    public void setButtonEnable(boolean enable) {
        if (mSubmitButtonView != null) {
            mSubmitButtonView.setEnabled(enable);
        }
    }

    public void setOnApplyRefundBottomClickListener(OnApplyRefundBottomClickListener listener) {
        this.onApplyRefundBottomClickListener = listener;
    }

    public interface OnApplyRefundBottomClickListener {
        void onApplyRefundSubmitClick(View view);
    }
}
