/*
 * Binds each points-exchange order into an item_exchange_order row: cover, status label, product
 * name, price, product points and a paid-points line in bold and colour. Both composed lines reuse
 * one adapter-wide SpannableStringBuilder, which is reset before each line. The start field holds
 * the split point only within a single bind. The check button is registered as a child click for
 * the host screen.
 */
package com.melrotra.meiyi.adapter.user.order;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.user.order.ExchangeOrderJson;

import java.util.List;

/**
 * 描述：我的- 兑换产品列表适配器
 */
public class ExchangesOrderAdapter extends BaseQuickRCVAdapter<ExchangeOrderJson.ExchangeOrderInfo, BaseViewHolder> {

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    /**
     * Offset where the paid points begin. It is written and read only inside one convert call, so
     * its value between calls carries no meaning.
     */
    private int start;

    public ExchangesOrderAdapter(Context context, List<ExchangeOrderJson.ExchangeOrderInfo> dataList) {
        super(R.layout.item_exchange_order, dataList);
    }

    /**
     * Status mapping: "1" shows in-prepare, "2" shows wait-for-receipt, and any other value, null
     * included, shows the done label.
     */
    @Override
    protected void convert(BaseViewHolder helper, ExchangeOrderJson.ExchangeOrderInfo item) {
        /* 封面*/
        GlideUtils.load(mContext, helper.getView(R.id.iv_exchange_order_product_cover), item.getMainPicture());

        /* 状态*/
        helper.setText(R.id.tv_exchange_order_status, "1".equals(item.getStatus()) ? getString(R.string.text_in_prepare) : getString("2".equals(item.getStatus()) ? R.string.text_wait_for_receipt : R.string.text_already_done));

        /* 产品名称*/
        helper.setText(R.id.tv_exchange_order_product_name, item.getProductName());

        /* 产品售价*/
        mBuilder.clear();
        // Cleared here because the builder still holds the previous row's paid-points text and
        // spans.
        mBuilder.clearSpans();
        mBuilder.append(getString(R.string.text_cny_mark));
        mBuilder.append(StringUtils.getNullEmptyConvert__(item.getPrice()));
        helper.setText(R.id.tv_exchange_order_product_price, mBuilder);

        /* 产品积分*/
        helper.setText(R.id.tv_exchange_order_points, item.getProIntegral());

        /* 支付积分*/
        mBuilder.clear();
        mBuilder.clearSpans();
        mBuilder.append(getString(R.string.text_pay_points_colon));
        // For example, a 5-character label and integral "120" give start 5 and style the range 5
        // to 8, which leaves the label plain.
        start = mBuilder.length();
        mBuilder.append(StringUtils.getNullEmptyConvert__(item.getIntegral()));
        mBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, mBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // getColor resolves the colour resource on each bind, and the span takes the resolved
        // colour value.
        mBuilder.setSpan(new ForegroundColorSpan(getColor(R.color.color_c8161e)), start, mBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_exchange_order_time, mBuilder);


        /* 查看*/
        helper.addOnClickListener(R.id.btn_exchange_order_check);
    }
}
