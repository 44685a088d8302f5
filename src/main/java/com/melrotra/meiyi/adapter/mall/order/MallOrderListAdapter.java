/*
 * Binds a flat list of order entries into three row kinds, chosen by each entry's item type: a
 * shop header with a status label, a goods row, and a footer with the piece count, total price and
 * one action button. convert dispatches on the view type and hands each widget to a helper that
 * maps the order status string to text, color and button state. All helpers share one
 * SpannableStringBuilder and the mBigDecimal, start and end fields, so each clears the builder
 * before writing and none of them may run while another's text is still being built. Prices always
 * show two decimals, and spans resize the currency mark and the cents.
 */
package com.melrotra.meiyi.adapter.mall.order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseMultiItemQuickRCVAdapter;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.Constants;
import com.melrotra.meiyi.entity.mall.order.MallOrderGoodsInfo;
import com.melrotra.meiyi.entity.mall.order.MallOrderJson;
import com.melrotra.meiyi.entity.mall.order.MallOrderVoucher;
import com.melrotra.meiyi.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * <pre>
 *     desc   : 商城订单-订单适配器
 * </pre>
 */
public class MallOrderListAdapter extends BaseMultiItemQuickRCVAdapter<MallOrderJson.MallOrderList, BaseViewHolder> {

    /** 按钮背景资源 */
    private final Drawable mLightDrawable;
    private final Drawable mGreyFDrawable;
    /** 字符拼接 */
    private final SpannableStringBuilder mBuilder;
    /** 金额 */
    private BigDecimal mBigDecimal;
    /** 颜色 */
    private final int colorDefault;
    private final int colorActive;
    /** 字号变化开始与结束位置 */
    private int start, end;

    private final int sp12;
    private final int sp14;

    public MallOrderListAdapter(Context mContext, List<MallOrderJson.MallOrderList> mList) {
        super(mList);
        // convert passes mContext to the image loader for goods covers, so it is stored before any
        // row is bound.
        this.mContext = mContext;
        // 头部
        addItemType(1, R.layout.item_mall_order_top);
        // 中间
        addItemType(2, R.layout.item_mall_order_middle);
        // 底部
        addItemType(3, R.layout.item_mall_order_bottom);
        // 亮资源
        mLightDrawable = ContextCompat.getDrawable(mContext, R.drawable.selector_btn_border_round20);
        // 灰-指定资源
        mGreyFDrawable = ContextCompat.getDrawable(mContext, R.drawable.selector_btn_border_round20);
        // 构建
        mBuilder = new SpannableStringBuilder();
        // 颜色
        colorDefault = ColorUtils.getColorById(mContext, R.color.color_ababab);
        // Colors and pixel sizes are resolved once here so each bind reuses them; colorActive is
        // used for the pay, delivery and receipt statuses and colorDefault for cancelled, done and
        // refunded.
        colorActive = ColorUtils.getColorById(mContext, R.color.color_c8161e);
        // sp12 sizes the mark and cents in the footer total, sp14 those in the goods price.
        sp12 = ScreenSizeUtils.sp2Px(mContext, 12);
        sp14 = ScreenSizeUtils.sp2Px(mContext, 14);
    }

    @Override
    protected void convert(BaseViewHolder holder, MallOrderJson.MallOrderList item) {
        // The view type comes from each entry's item type as registered in the constructor; an
        // entry with any other type is bound with nothing.
        switch (holder.getItemViewType()) {
            case 1:
                // 订单名称
                holder.setText(R.id.tv_mall_order_time, item.getShopName());
                // 订单状态
                setOrderStatusText(holder.getView(R.id.tv_mall_order_list_status), item.getStatus());
                break;
            case 2:
                // 对象
                if (item.getTempGoods() == null) {
                    // A goods row with no goods attached gets an empty goods object stored on the
                    // entry, so the getters below have an object to read; the entry keeps that
                    // object on later binds.
                    item.setTempGoods(new MallOrderGoodsInfo());
                }
                // 封面
                GlideUtils.loadWithPlaceholderAndError(mContext, (ImageView) holder.getView(R.id.iv_mall_order_goods_cover), item.getTempGoods().getGoodImg(), R.mipmap.icon_placeholder_goods, R.mipmap.icon_placeholder_goods);
                // 名称
                holder.setText(R.id.tv_mall_order_goods_name, item.getTempGoods().getTitle());
                // 金额
                setGoodsPrice(holder.getView(R.id.tv_mall_order_goods_price), item.getTempGoods().getUnitMoney());
                // 规格
                holder.setText(R.id.tv_mall_order_goods_specs, StringUtils.replaceMaterialPrefix(item.getTempGoods().getSpecKey()));
                // 份数
                mBuilder.clearSpans();
                mBuilder.clear();
                mBuilder.append("x");
                mBuilder.append(StringUtils.getNullEmptyConvertZero(item.getTempGoods().getGoodNum()));
                holder.setText(R.id.tv_mall_order_goods_num, mBuilder);
                break;
            case 3:
                // 数量与总价
                setOrderTotalAndPrice(holder.getView(R.id.tv_mall_order_list_total), CommonUtils.getListSize(item.getOrderGoodsList()), item.getTotalAmount());
                // 按钮活动状态
                setButtonStatus(holder.getView(R.id.btn_mall_order_list), item.getStatus(), item.getIsReview(), item.getPayType(), item.getShopVoucher());
                // 按钮点击
                holder.addOnClickListener(R.id.btn_mall_order_list);
                break;
        }
    }

    /**
     * A null status becomes empty and so reaches the hiding default, and a null voucher is
     * replaced by an empty one so its status can be read without a null check.
     */
    private void setButtonStatus(MButton button, String status, String isReview, String payType, MallOrderVoucher voucher) {
        // 数据处理
        if (status == null) {
            status = "";
        }
        if (voucher == null) {
            voucher = new MallOrderVoucher();
        }
        // Rows are recycled, so every visible branch sets visibility, color, background and text.
        // That stops a previous row's look from carrying over. Unknown statuses fall through
        // default into the cancelled/refunded group and hide the button.
        switch (status) {
            default:
            case Constants.TYPE_MALL_ORDER_CANCEL:
            case Constants.TYPE_MALL_ORDER_ALREADY_REFUND:
                // 隐藏
                button.setVisibility(View.GONE);
                break;
            case Constants.TYPE_MALL_ORDER_WAIT_FOR_PAY:
                // 显示-待支付
                button.setVisibility(View.VISIBLE);
                // 设置颜色
                button.setTextColor(Color.WHITE);
                // 设置背景
                button.setBackgroundResource(R.drawable.selector_btn_round15);
                // 设置文字
                if ("4".equals(payType)) {
                    // 凭证支付
                    if (StringUtils.isEmpty(voucher.getStatus())) {
                        // Payment type 4 with an empty voucher status shows the upload-proof text.
                        button.setText(R.string.text_upload_proof);
                    } else if ("2".equals(voucher.getStatus())) {
                        // Voucher status 2 shows the re-upload text; any other non-empty status,
                        // for example 1, falls through to the check-proof text.
                        button.setText(R.string.text_reupload);
                    } else {
                        button.setText(R.string.text_check_proof);
                    }
                } else {
                    // Any payment type other than 4, null included, shows the pay-now text.
                    button.setText(R.string.text_pay_now);
                }
                break;
            case Constants.TYPE_MALL_ORDER_WAIT_FOR_DELIVERY:
                // 显示-待发货
                button.setVisibility(View.VISIBLE);
                // 设置颜色
                button.setTextColor(colorActive);
                // 设置背景
                button.setBackgroundResource(R.drawable.selector_btn_border_round15);
                // 设置文字
                button.setText(R.string.text_apply_after_sales);
                break;
            case Constants.TYPE_MALL_ORDER_WAIT_FOR_RECEIPT:
                // 显示-待收货
                button.setVisibility(View.VISIBLE);
                // 设置颜色
                button.setTextColor(colorActive);
                // 设置背景
                button.setBackgroundResource(R.drawable.selector_btn_border_round15);
                // 设置文字
                button.setText(R.string.text_receipt_confirm);
                break;
            case Constants.TYPE_MALL_ORDER_ALREADY_DONE:
                // A completed order hides the button only when isReview is exactly 1; null or any
                // other value shows the evaluate button.
                if ("1".equals(isReview)){
                    // 已评价-隐藏
                    button.setVisibility(View.GONE);
                } else{
                    // 显示-待评价
                    button.setVisibility(View.VISIBLE);
                    // 设置颜色
                    button.setTextColor(colorActive);
                    // 设置背景
                    button.setBackgroundResource(R.drawable.selector_btn_border_round15);
                    // 设置文字
                    button.setText(R.string.text_to_evaluate);
                }
                break;
        }
    }

    /**
     * Unlike setButtonStatus, a null or unknown status is not treated as cancelled: it reaches
     * default, which empties the text but leaves whatever color the recycled view had before.
     */
    private void setOrderStatusText(MTextView textView, String status) {
        // 数据处理
        if (status == null) {
            status = "";
        }
        switch (status) {
            case Constants.TYPE_MALL_ORDER_CANCEL:
                // 已经取消
                textView.setTextColor(colorDefault);
                textView.setText(R.string.text_already_cancel);
                break;
            case Constants.TYPE_MALL_ORDER_WAIT_FOR_PAY:
                // 待支付
                textView.setTextColor(colorActive);
                textView.setText(R.string.text_wait_for_pay);
                break;
            case Constants.TYPE_MALL_ORDER_WAIT_FOR_DELIVERY:
                // 待发货
                textView.setTextColor(colorActive);
                textView.setText(R.string.text_wait_for_deliver);
                break;
            case Constants.TYPE_MALL_ORDER_WAIT_FOR_RECEIPT:
                // 待收货
                textView.setTextColor(colorActive);
                textView.setText(R.string.text_wait_for_receipt);
                break;
            case Constants.TYPE_MALL_ORDER_ALREADY_DONE:
                // 已完成
                textView.setTextColor(colorDefault);
                textView.setText(R.string.text_already_done);
                break;
            case Constants.TYPE_MALL_ORDER_ALREADY_REFUND:
                // 已退款
                textView.setTextColor(colorDefault);
                textView.setText(R.string.text_already_refund);
                break;
            default:
                textView.setText("");
                break;
        }
    }

    private void setGoodsPrice(MTextView textView, String price) {
        // ¥
        mBigDecimal = new BigDecimal(StringUtils.getNotNumberConvertZeroPrice(price));
        // Spans from the last use of the shared builder are cleared along with its text before the
        // price is built.
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_cny_mark));
        // The scale is fixed at 2, so the text always ends in two decimals. For example, "12.345"
        // shows as 12.34 and "12.355" as 12.36. That fixed ending is what lets start = end - 2
        // pick out the cents.
        mBuilder.append(mBigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
        end = mBuilder.length();
        start = end - 2;
        // The first character, where the currency mark starts, gets 14sp; with a one-character
        // mark, ¥12.50 has length 6, so start is 4 and the second span covers 50.
        mBuilder.setSpan(new AbsoluteSizeSpan(sp14), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mBuilder.setSpan(new AbsoluteSizeSpan(sp14), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(mBuilder);
    }

    /**
     * Builds text such as 共3件商品  支付总额：¥25.00 for a total of 3 and a price that reads as 25.
     */
    private void setOrderTotalAndPrice(MTextView textView, int total, String price) {
        // ¥
        mBigDecimal = new BigDecimal(StringUtils.getNotNumberConvertZeroPrice(price));
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append("共");
        mBuilder.append(String.valueOf(total));
        mBuilder.append("件商品" + "  ");
        mBuilder.append("支付总额：");
        // start marks where the currency mark begins; in the example the prefix is 12 characters
        // long, so start is 12.
        start = mBuilder.length();
        mBuilder.append(getString(R.string.text_cny_mark));
        mBuilder.append(mBigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
        end = mBuilder.length();
        mBuilder.setSpan(new AbsoluteSizeSpan(sp12), start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Both spans are 12sp, one on the mark's first character and one on the last two
        // characters; with a one-character mark the example ends at 18, so the cents span runs
        // from 16 to 18.
        mBuilder.setSpan(new AbsoluteSizeSpan(sp12), end - 2, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(mBuilder);
    }
}
