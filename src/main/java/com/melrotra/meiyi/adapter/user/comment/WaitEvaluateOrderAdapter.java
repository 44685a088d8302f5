/*
 * Binds each order awaiting evaluation into an item_wait_evaluate_order row: cover, name, creation
 * time and a refund line whose amount is bold at 16sp. The refund line is built in an adapter-wide
 * SpannableStringBuilder that is reset on each bind. The evaluate button is registered as a child
 * click, so the hosting screen's item-child listener receives the tap with the row position.
 */
package com.melrotra.meiyi.adapter.user.comment;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.user.order.WaitEvaluateOrderJson;

import java.util.List;

/**
 * 描述：我的- 待评价产品列表适配器
 */
public class WaitEvaluateOrderAdapter extends BaseQuickRCVAdapter<WaitEvaluateOrderJson.WaitEvaluateOrderInfo, BaseViewHolder> {

    /**
     * Reused for every row, and cleared of text and spans at the start of each refund line.
     */
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    public WaitEvaluateOrderAdapter(Context context, List<WaitEvaluateOrderJson.WaitEvaluateOrderInfo> dataList) {
        super(R.layout.item_wait_evaluate_order, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, WaitEvaluateOrderJson.WaitEvaluateOrderInfo item) {
        /* 封面*/
        GlideUtils.load(mContext, helper.getView(R.id.iv_wait_evaluate_order_product_cover), item.getMainPicture());

        /* 名称*/
        helper.setText(R.id.tv_wait_evaluate_order_product_name, item.getName());

        /* 时间*/
        helper.setText(R.id.tv_wait_evaluate_order_time, item.getCreateTime());


        /* 退款*/
        mBuilder.clear();
        mBuilder.clearSpans();
        mBuilder.append(getString(R.string.text_refund_colon));
        // start marks where the amount begins, so only the amount is styled and not the label. For
        // example, a 3-character label and amount "99.00" give start 3 and spans over 3 to 8.
        int start = mBuilder.length();
        mBuilder.append(StringUtils.getNullEmptyConvert__(item.getOrderPrice()));
        // With INCLUSIVE_EXCLUSIVE, text inserted at start would take the style and text appended
        // after the end would not.
        mBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, mBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The 16sp size is converted to pixels on every bind, because AbsoluteSizeSpan with this
        // constructor takes pixels.
        mBuilder.setSpan(new AbsoluteSizeSpan(ScreenSizeUtils.sp2Px(mContext, 16)), start, mBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_wait_evaluate_order_product_price, mBuilder);

        /* 评价*/
        helper.addOnClickListener(R.id.btn_wait_evaluate_order_evaluate);
    }
}
