/*
 * Binds saved invoice titles into item_invoice_list rows, choosing the label and the contact
 * number by the title type.
 */
package com.melrotra.meiyi.adapter.user.invoice;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.user.invoice.InvoiceInfo;

import java.util.List;

/**
 * 描述：开票管理列表适配器
 */
public class InvoiceListAdapter extends BaseQuickRCVAdapter<InvoiceInfo, BaseViewHolder> {
    public InvoiceListAdapter(Context context, List<InvoiceInfo> dataList) {
        super(R.layout.item_invoice_list, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvoiceInfo item) {
        // Only type "2" counts as enterprise; any other value, null included, shows the personal
        // label.
        helper.setText(R.id.tv_invoice_list_type, "2".equals(item.getType()) ? R.string.text_enterprise : R.string.text_personal);
        helper.setText(R.id.tv_invoice_list_name, item.getName());
        // Enterprise titles show the tel field and all others the phone field, matching the label
        // choice above.
        helper.setText(R.id.tv_invoice_list_mobile, "2".equals(item.getType()) ? item.getTel() : item.getPhone());

    }
}
