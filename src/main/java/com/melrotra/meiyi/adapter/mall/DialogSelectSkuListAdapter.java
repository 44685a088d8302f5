/*
 * Binds each selected SKU row to its name and a quantity label that is an "X" followed by the
 * value from getNullEmptyConvert__ on the goods number, built in one reused builder.
 */
package com.melrotra.meiyi.adapter.mall;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.user.selectsku.SelectSkuJson;

import java.util.List;

public class DialogSelectSkuListAdapter extends BaseQuickRCVAdapter<SelectSkuJson.SelectSkuInfo, BaseViewHolder> {

    /**
     * Shared by every row bind, so each bind resets it before writing new text.
     */
    private final SpannableStringBuilder mBuilder;

    public DialogSelectSkuListAdapter(Context mContext, List<SelectSkuJson.SelectSkuInfo> data) {
        super(R.layout.item_dialog_select_sku_list, data);
        mBuilder = new SpannableStringBuilder();
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectSkuJson.SelectSkuInfo item) {
        // Drops the previous row's text and spans so the quantity of one row never carries over
        // into the next.
        mBuilder.clear();
        mBuilder.clearSpans();
        mBuilder.append("X");
        mBuilder.append(StringUtils.getNullEmptyConvert__(item.getGoodNum()));

        helper.setText(R.id.tv_dialog_select_sku_list_sku_name, item.getGoodName());
        helper.setText(R.id.tv_dialog_select_sku_list_sku_num, mBuilder);
    }
}
