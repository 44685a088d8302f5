/*
 * Binds each invoice of an order into an item_order_invoice_list row: the invoice number, with a
 * red-invoice mark appended for type "1", the kind label, and the courier name and number when
 * shipping details are complete. The number line is built in an adapter-wide
 * SpannableStringBuilder reset on each bind. The courier number view is registered as a child
 * click for the host screen.
 */
package com.melrotra.meiyi.adapter.user.order;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.user.order.OrderInvoiceJson;

import java.util.List;

/**
 * 描述：我的- 查看发票列表
 */
public class OrderInvoiceListAdapter extends BaseQuickRCVAdapter<OrderInvoiceJson.OrderInvoiceInfo, BaseViewHolder> {

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    public OrderInvoiceListAdapter(Context context, List<OrderInvoiceJson.OrderInvoiceInfo> dataList) {
        super(R.layout.item_order_invoice_list, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInvoiceJson.OrderInvoiceInfo item) {
        /* 发票号, 红票追加 (红) 标记*/
        mBuilder.clear();
        mBuilder.clearSpans();
        mBuilder.append(StringUtils.getNullEmptyConvert__(item.getIvNumber()));
        // Only invoiceType "1" gets the suffix; any other value, null included, shows the bare
        // number. For the kind label below, only invoiceKind "0" selects the special-invoice text.
        if ("1".equals(item.getInvoiceType())) {

            mBuilder.append(" (红)");
        }
        helper.setText(R.id.tv_order_invoice_info, mBuilder);

        /* 发票类型*/
        helper.setText(R.id.tv_order_invoice_type, getString("0".equals(item.getInvoiceKind()) ? R.string.text_special_invoice : R.string.text_common_invoice));

        /* 物流*/
        if (!StringUtils.isEmpty(item.getExpNo()) && !StringUtils.isEmpty(item.getLogisticCode()) && !StringUtils.isEmpty(item.getLogisticName())) {

            /* 物流名称*/
            helper.setText(R.id.tv_order_invoice_express_name, item.getLogisticName());

            /* 物流单号*/
            helper.setText(R.id.tv_order_invoice_express_num, item.getExpNo());
        } else {
            // Both views are blanked when any of expNo, logisticCode or logisticName is empty, so
            // a recycled row never keeps a previous invoice's courier details. logisticCode is
            // required even though it is not displayed.
            helper.setText(R.id.tv_order_invoice_express_name, "");
            helper.setText(R.id.tv_order_invoice_express_num, "");
        }


        // Registered on every row, including rows whose courier number was blanked above.
        helper.addOnClickListener(R.id.tv_order_invoice_express_num);
    }
}
