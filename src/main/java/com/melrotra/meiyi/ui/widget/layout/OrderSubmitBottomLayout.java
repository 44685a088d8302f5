/*
 * Shows an order-submit bar: a bold single-line "actual payment" amount on the left and a
 * fixed-size submit button on the right, under a thin light line across the top. init adds the
 * amount text and then the button. onMeasure and onLayout size and place children only when
 * exactly those two are present: the button keeps its 110x40dp size and the amount takes the rest
 * of the row. setTotalPayMoney rebuilds one shared SpannableStringBuilder into the amount text on
 * each call, and button clicks are forwarded to an optional OnOrderSubmitClickListener.
 */
package com.melrotra.meiyi.ui.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;

import java.math.BigDecimal;

public class OrderSubmitBottomLayout extends BaseViewGroup {

    /**
     * 15dp, used as the horizontal padding on both sides and as the gap between the amount and the
     * button.
     */
    private final int mLeftMargin ;
    private final int sp13;
    /**
     * Stroke width of the top line in raw pixels, not dp.
     */
    private final int mBorderWidth ;
    private MButton mSubmitButton;
    private MTextView mTotalMoney;
    private Context mContext;
    private OnOrderSubmitClickListener onOrderSubmitClickListener;
    /**
     * The amount string exactly as passed to setTotalPayMoney, before any parsing or rounding.
     */
    private String mActualPayMoney ;
    /**
     * Reused for every amount update rather than allocating a new builder each time.
     */
    private SpannableStringBuilder mBuilder ;
    private Paint mPaint ;
    private Path mPath ;
    private BigDecimal mBigDecimal ;


    public OrderSubmitBottomLayout(Context context) {
        this(context, null);
    }

    public OrderSubmitBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderSubmitBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
        mContext = context;

        mLeftMargin = ScreenSizeUtils.dp2px(mContext, 15);
        sp13 = ScreenSizeUtils.sp2Px(mContext , 13);
        mBorderWidth = 2 ;
        setPadding(mLeftMargin, 0, mLeftMargin , 0);

        // The builder and sp13 must exist before init runs, because init calls setTotalPayMoney.
        mBuilder = new SpannableStringBuilder() ;

        mPaint = new Paint() ;
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getColor(R.color.color_f8f8f8)) ;
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setAntiAlias(true);
        mPath = new Path() ;
        // ViewGroups skip onDraw by default; clearing this flag lets the top line be drawn.
        setWillNotDraw(false);

        init();
    }

    private void init() {

        int submitWidth = ScreenSizeUtils.dp2px(mContext, 110);
        int submitHeight = ScreenSizeUtils.dp2px(mContext, 40);
        int mMiddleTopMargin = ScreenSizeUtils.dp2px(mContext, 15);

        mSubmitButton = new MButton(mContext);
        mTotalMoney = new MTextView(mContext);

        ViewGroup.LayoutParams submitParams = new ViewGroup.LayoutParams(submitWidth, submitHeight);
        ViewGroup.LayoutParams moneyParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mSubmitButton.setPadding(0, 0, 0, 0);
        mSubmitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mSubmitButton.setTextColor(Color.WHITE);
        mSubmitButton.setGravity(Gravity.CENTER);
        mSubmitButton.setText(R.string.text_settle_order_account);
        mSubmitButton.setBackgroundResource(R.drawable.selector_btn_round20);
        // Disabled on creation; the owner enables it through setSubmitButtonEnabled.
        mSubmitButton.setEnabled(false);

        mTotalMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTotalMoney.setTextColor(ColorUtils.getColorById(mContext, R.color.color_c8161e));
        mTotalMoney.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTotalMoney.setLines(1);
        mTotalMoney.setEllipsize(TextUtils.TruncateAt.END);
        setTotalPayMoney("0.00");

        // Clicks arrive through CheckDoubleClickListener's onCheckDoubleClick and are dropped when
        // no submit listener is set.
        mSubmitButton.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View v) {
                if (onOrderSubmitClickListener != null) {
                    onOrderSubmitClickListener.onOrderSubmitClick(v);
                }
            }
        });

        // The adding order fixes the indices onMeasure and onLayout use: 0 amount, 1 button.
        addView(mTotalMoney, moneyParams);
        addView(mSubmitButton, submitParams);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec) ;
        int height = measureHeight(heightMeasureSpec) ;

        if (getChildCount() != 2) {
            setMeasuredDimension(width , height);
            return;
        }

        View moneyView = getChildAt(0) ;
        View submitView = getChildAt(1);
        // The button is measured first, at its fixed size, so the amount can get the exact
        // leftover width: total width minus both paddings, one gap and the button width.
        measureChild(submitView, widthMeasureSpec, heightMeasureSpec);
        moneyView.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight() - mLeftMargin - submitView.getMeasuredWidth() , MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec , getPaddingTop() + getPaddingBottom() , moneyView.getLayoutParams().height));

        // Final height is the largest of the given height and each child's height plus vertical
        // padding.
        height = Math.max(height ,
                Math.max(moneyView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom() ,
                submitView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom()));

        setMeasuredDimension(width , height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if (getChildCount() != 2) {
            return;
        }

        // Each child starts one gap after the previous one and is centred vertically, with top
        // holding its bottom edge. Because onMeasure gave the amount exactly the leftover width,
        // the button's left edge works out to width minus right padding minus button width, so it
        // sits flush against the right padding.
        int lastRight = getPaddingLeft();
        for (int i = 0 ; i < getChildCount() ; i ++) {
            View child = getChildAt(i);

            lastRight += child.getMeasuredWidth() + mLeftMargin;
            int top = (getMeasuredHeight() + child.getMeasuredHeight()) / 2;
            child.layout(lastRight - child.getMeasuredWidth() - mLeftMargin , top - child.getMeasuredHeight() ,
                    lastRight - mLeftMargin , top);

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line is drawn half a stroke below the top edge so that the whole 2px stroke, which
        // is centred on the path, stays inside the view.
        mPath.reset();
        mPath.moveTo(0 , (float) (mBorderWidth / 2.0));
        mPath.lineTo(getWidth() , (float) (mBorderWidth / 2.0));
        canvas.drawPath(mPath , mPaint);
    }

    /**
     * 设置实际付款金额
     *
     * @param totalMoney 总金额
     */
    public void setTotalPayMoney(String totalMoney) {
        mActualPayMoney = totalMoney ;
        // The raw string goes through StringUtils.getNotNumberConvertZeroPrice first; whatever
        // that returns must be a valid decimal, or the BigDecimal constructor throws
        // NumberFormatException.
        mBigDecimal = new BigDecimal(StringUtils.getNotNumberConvertZeroPrice(mActualPayMoney));

        // Both spans and text are cleared, so nothing from the previous amount survives in the
        // reused builder.
        mBuilder.clearSpans();
        mBuilder.clear() ;
        mBuilder.append(mContext.getString(R.string.text_actual_payment_colon)) ;

        int start = mBuilder.length() ;
        mBuilder.append("¥");
        // Always two decimals, rounding half to even: "12.345" becomes "12.34" and "12.355"
        // becomes "12.36".
        mBuilder.append(mBigDecimal.setScale(2 , BigDecimal.ROUND_HALF_EVEN).toString());
        int end = mBuilder.length() ;
        // The currency sign and the last two characters, which setScale guarantees are the two
        // decimal digits, are shrunk to 13sp, while the label and integer part stay at the view's
        // 16sp; for "¥12.34" only "¥" and "34" are small.
        mBuilder.setSpan(new AbsoluteSizeSpan(sp13) , start , start + 1 , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mBuilder.setSpan(new AbsoluteSizeSpan(sp13) , end - 2 , end , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        mTotalMoney.setText(mBuilder);
    }

    /**
     * 获取实际支付
     * @return 实际支付费用
     */
    public String getActualPayMoney() {
        // Returns the unformatted input, not the rounded value shown on screen.
        return mActualPayMoney;
    }

    /**
     * 设置提交按钮是否可点击
     * @param enabled 是否可点击
     */
    public void setSubmitButtonEnabled(boolean enabled) {
        if (mSubmitButton != null) {
            mSubmitButton.setEnabled(enabled);
        }
    }

    /**
     * Only one listener is held; a new one replaces the old, and null stops forwarding.
     */
    public void setOnOrderSubmitClickListener(OnOrderSubmitClickListener onOrderSubmitClickListener) {
        this.onOrderSubmitClickListener = onOrderSubmitClickListener;
    }

    public interface OnOrderSubmitClickListener {
        void onOrderSubmitClick(View v);
    }

}
