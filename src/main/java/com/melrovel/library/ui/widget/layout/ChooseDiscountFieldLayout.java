/*
 * Shows a coupon row with a title on the left, a small hint badge and a value-with-arrow on the
 * right, and lays the three out by hand. The constructor builds the children through addTextView,
 * and their order fixes the indexes that onMeasure and onLayout read: 0 is the title, 1 is the
 * hint and 2 is the arrow. setChooseTextAndArrowText drives the right side. Two flags carry state
 * across its calls: hasCoupon records whether any positive value was ever set, and
 * isSetCouponDiscount records whether the method has run before.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.R;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;

/**
 * 文件简述：选择优惠，计算布局
 */
public class ChooseDiscountFieldLayout extends BaseViewGroup {

    // ------------------------------------------------------------------------
    // 全局变量
    // ------------------------------------------------------------------------

    // 上下文
    private Context mContext;

    // 文本组件
    private MTextView mTextView;
    // 提示组件
    private MTextView mChooseTextView;
    // 箭头组件
    private MTextView mArrowTextView;

    // 左边距离
    private int mLeftMargin;

    // 是否已设置过优惠券折扣（只有第一次设置时显示提示组件）
    private boolean isSetCouponDiscount;

    // 是否有优惠券
    private boolean hasCoupon;

    // ------------------------------------------------------------------------
    // 布局
    // ------------------------------------------------------------------------

    public ChooseDiscountFieldLayout(Context context) {
        this(context, null);
    }

    public ChooseDiscountFieldLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseDiscountFieldLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        addTextView();
    }

    // 初始化数据
    private void addTextView() {

        // dp10 is used twice: as the horizontal padding of the hint badge and as the gap between
        // the arrow text and its drawable. mLeftMargin is the gap left between the hint and the
        // arrow in onLayout, and onMeasure counts it twice when it estimates the width.
        int dp10 = ScreenSizeUtils.dp2px(mContext, 10);
        mLeftMargin = ScreenSizeUtils.dp2px(mContext, 15);

        mTextView = new MTextView(mContext);
        mChooseTextView = new MTextView(mContext);
        mArrowTextView = new MTextView(mContext);

        // 设置标题
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setTextColor(ColorUtils.getColorById(mContext, R.color.color_333333));
        mTextView.setText(R.string.text_coupon_name);

        // 选择文本
        mChooseTextView.setPadding(dp10, 0, dp10, 0);
        mChooseTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mChooseTextView.setText(R.string.text_selected_recommend_discount);
        mChooseTextView.setEllipsize(TextUtils.TruncateAt.END);
        mChooseTextView.setTextColor(ColorUtils.getColorById(mContext, R.color.color_main));
        mChooseTextView.setGravity(Gravity.CENTER_VERTICAL);
        mChooseTextView.setBackgroundResource(R.drawable.shape_border_round3);
        // The hint is made INVISIBLE rather than GONE. measureChildren still measures it and
        // onLayout still places it, so the row keeps its size when the badge is toggled.
        mChooseTextView.setVisibility(INVISIBLE);

        // 箭头
        mArrowTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mArrowTextView.setLines(1);
        mArrowTextView.setTextColor(ColorUtils.getColorById(mContext, R.color.color_main));
        mArrowTextView.setEllipsize(TextUtils.TruncateAt.END);
        // The hint text shows on the right until a discount value is set. The arrow icon is drawn
        // to the right of the text.
        mArrowTextView.setHint(R.string.text_please_select);
        mArrowTextView.setGravity(Gravity.RIGHT);
        mArrowTextView.setHintTextColor(ColorUtils.getColorById(mContext, R.color.color_999999));
        // 设置居中
        mArrowTextView.setIncludeFontPadding(false);
        mArrowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_more_grey, 0);
        mArrowTextView.setCompoundDrawablePadding(dp10);

        // In the layout editor a sample value and the badge are shown so the preview has content.
        if (isInEditMode()) {
            mChooseTextView.setVisibility(VISIBLE);
            mArrowTextView.setText("85折");
        }

        // The order of these addView calls fixes the child indexes 0, 1 and 2 that onMeasure and
        // onLayout depend on.
        addView(mTextView);
        // The badge gets a fixed 16dp height. The other two children use default layout params.
        addView(mChooseTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenSizeUtils.dp2px(mContext, 16)));
        addView(mArrowTextView);
    }

    // ------------------------------------------------------------------------
    // 重写方法
    // ------------------------------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Sizing only runs when all three children are present.
        if (getChildCount() != 3) {
            return;
        }

        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);

        View titleView = getChildAt(0);
        View hintView = getChildAt(1);
        View arrowView = getChildAt(2);

        // 测量大小
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // When the width from measureWidth is 0, the width is built from the children. For
        // example, a 100 px title, 60 px hint, 200 px arrow and a 45 px mLeftMargin give
        // 100+60+200+90 = 450 px, plus horizontal padding.
        int measuredWidth = width == 0 ? titleView.getMeasuredWidth() + hintView.getMeasuredWidth() + arrowView.getMeasuredWidth() + 2 *
                mLeftMargin + getPaddingLeft() + getPaddingRight() : width;
        int measuredHeight = height == 0 ? Math.max(Math.max(titleView.getMeasuredHeight(), hintView.getMeasuredHeight()), arrowView.getMeasuredHeight()) +
                getPaddingTop() + getPaddingBottom() : height;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        View titleView = getChildAt(0);
        View hintView = getChildAt(1);
        View arrowView = getChildAt(2);

        // 左侧文本：靠左，垂直居中
        int right = getPaddingLeft() + titleView.getMeasuredWidth();
        // Each child is centred vertically as bottom = H/2 + h/2 and top = bottom - h. For
        // example, H 100 and h 41 give bottom 70 and top 29. Integer division can shift a child by
        // one pixel.
        int bottom = getMeasuredHeight() / 2 + titleView.getMeasuredHeight() / 2;
        titleView.layout(right - titleView.getMeasuredWidth(), bottom - titleView.getMeasuredHeight(), right,
                bottom);

        // 箭头：靠右，垂直居中
        right = getMeasuredWidth() - getPaddingRight();
        bottom = getMeasuredHeight() / 2 + arrowView.getMeasuredHeight() / 2;
        arrowView.layout(right - arrowView.getMeasuredWidth(), bottom - arrowView.getMeasuredHeight(), right,
                bottom);

        // 提示：位于箭头左侧，间隔左边距离，垂直居中
        right = getMeasuredWidth() - arrowView.getMeasuredWidth() - mLeftMargin - getPaddingRight();
        bottom = getMeasuredHeight() / 2 + hintView.getMeasuredHeight() / 2;
        hintView.layout(right - hintView.getMeasuredWidth(), bottom - hintView.getMeasuredHeight(), right,
                bottom);
    }

    // ------------------------------------------------------------------------
    // 自定义方法
    // ------------------------------------------------------------------------

    /**
     * 设置文本
     *
     * @param id                 文字Id
     */
    public void setText(int id) {
        // An id of 0 is ignored, and the previous title stays.
        if (mTextView != null && id != 0) {
            mTextView.setText(id);
        }
    }

    /**
     * 设置文本
     *
     * @param text               文字
     */
    public void setText(String text) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    /**
     * 设置文本
     *
     * @param text               文字
     */
    public void setText(CharSequence text) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    /**
     * 设置选择文本&箭头文本
     * 这个同时设置！！！
     *
     * @param discountValue 优惠值
     */
    public void setChooseTextAndArrowText(String discountValue) {

        if ((mArrowTextView != null) && (mChooseTextView != null)) {
            // A value that StringUtils.judgeGreaterNumber reports as above zero is shown through
            // the money format string, and the row is marked as having had a coupon.
            if (StringUtils.judgeGreaterNumber(discountValue, (float) 0)) {
                // 设置了优惠券
                hasCoupon = true;

                mArrowTextView.setText(String.format(getString(R.string.text_format_money_mark), discountValue));
                // Because isSetCouponDiscount becomes true at the end of the first call, the badge
                // can appear only when the very first call carries a positive value. A first call
                // with "10" shows it, and a later call with "5" hides it.
                mChooseTextView.setVisibility(isSetCouponDiscount ? INVISIBLE : VISIBLE);
            } else {
                mArrowTextView.setText("");
                // With no positive value, the text is cleared so the hint shows. After any earlier
                // positive value the hint is the not-use-coupon string, and otherwise it is the
                // no-available string.
                mArrowTextView.setHint(getString(hasCoupon ? R.string.text_not_use_coupon : R.string.text_no_available_use));
                mChooseTextView.setVisibility(INVISIBLE);
            }
        }
        // The flag is set after every call, whichever branch ran.
        isSetCouponDiscount = true;
    }
}
