/*
 * Binds each return or exchange request into an item_after_sales_order row: status label, type
 * line, square cover, name, a refund line with the amount in bold 16sp, creation time and a check
 * button registered as a child click. The status text comes from getOrderStatus, which weighs the
 * after-sales state against the apply state. Text lines are built in one shared
 * SpannableStringBuilder. The start and end fields hold span bounds only during one bind.
 */
package com.melrotra.meiyi.adapter.user.order;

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
import com.melrotra.meiyi.entity.user.order.AfterSaleOrderJson;

import java.util.List;

/**
 * 描述：我的- 退换货列表适配器
 */
public class MyAfterSalesOrderAdapter extends BaseQuickRCVAdapter<AfterSaleOrderJson.AfterSaleOrderInfo, BaseViewHolder> {

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    /**
     * 16sp in pixels, computed once from the constructor's context and reused for every refund
     * span.
     */
    private final int sp16;

    private int start;
    private int end;

    public MyAfterSalesOrderAdapter(Context context, List<AfterSaleOrderJson.AfterSaleOrderInfo> dataList) {
        super(R.layout.item_after_sales_order, dataList);

        // Uses the context passed in here, because the value is needed before any bind happens.
        sp16 = ScreenSizeUtils.sp2Px(context, 16);
    }

    @Override
    protected void convert(BaseViewHolder helper, AfterSaleOrderJson.AfterSaleOrderInfo item) {

        /* 状态*/
        helper.setText(R.id.tv_after_sales_order_status, getOrderStatus(item.getApplyState(), item.getAfterSalesState()));

        /* 类型*/
        mBuilder.clear();
        mBuilder.clearSpans();
        mBuilder.append(getString(R.string.text_type_colon));
        mBuilder.append(StringUtils.getNullEmptyConvert__(item.getAfterType()));
        helper.setText(R.id.tv_after_sales_order_type, mBuilder);

        /* 封面*/
        GlideUtils.loadSquareImage(mContext, helper.getView(R.id.iv_after_sales_order_product_cover), item.getMainPicture());

        /* 名称*/
        helper.setText(R.id.tv_after_sales_order_product_name, item.getName());

        /* 退款*/
        mBuilder.clear();
        mBuilder.clearSpans();
        mBuilder.append(getString(R.string.text_refund_colon));
        start = mBuilder.length();
        // start is taken before the currency mark, so the mark and the amount are styled together.
        // For example, a 3-character label, a 1-character mark and "99.00" give a span from 3 to
        // 9.
        mBuilder.append(getString(R.string.text_cny_mark)).append(StringUtils.getNullEmptyConvert__(item.getOrderPrice()));
        end = mBuilder.length();
        mBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mBuilder.setSpan(new AbsoluteSizeSpan(sp16), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_after_sales_order_product_price, mBuilder);

        /* 时间*/
        helper.setText(R.id.tv_after_sales_order_time, item.getCreateTime());

        /* 查看*/
        helper.addOnClickListener(R.id.btn_after_sales_order_check);
    }

    /**
     * Checks run in a fixed order. The first afterSalesState code ("option1") wins over applyState
     * "1", and applyState "1" wins over the later afterSalesState codes. For example, applyState
     * "1" with afterSalesState "option1" yields 已完成. Each comparison calls equals on the literal,
     * so null states fall through to the 其他 default.
     */
    private String getOrderStatus(String applyState, String afterSalesState) {
        String value = "其他";

        if ("option1".equals(afterSalesState)) {
            value = "已完成";
        } else if ("1".equals(applyState)) {
            value = "待处理";
        } else if ("4o1s6R3Oi".equals(afterSalesState)) {
            value = "未解决";
        } else if ("'Ij3zN5vcv'".equals(afterSalesState)) {
            value = "暂时无法解决";
        } else if ("e8dT21vNu".equals(afterSalesState)) {
            value = "维修未寄回";
        }
        return value;
    }
}
