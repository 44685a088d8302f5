/*
 * Shows a user's purchase requests as RecyclerView rows. Each row puts the item's description and
 * creation time into two text views. The item's status and five step times then drive a
 * PurchaseProcessLayout. The row layout is fixed in the constructor, and convert runs for each
 * bound row.
 */
package com.melrotra.meiyi.adapter.user.purchase;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.user.purchase.PurchaseListJson;
import com.melrotra.meiyi.ui.widget.layout.PurchaseProcessLayout;

import java.util.List;

/**
 * 用户求购列表适配器
 */

public class PurchaseListAdapter extends BaseQuickRCVAdapter<PurchaseListJson.PurchaseListInfo, BaseViewHolder> {
    public PurchaseListAdapter(Context mContext, List<PurchaseListJson.PurchaseListInfo> data) {
        super(R.layout.item_user_purchase_list, data);
        // The base constructor here receives only the layout and data, so the context is stored in
        // the inherited field afterwards.
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, PurchaseListJson.PurchaseListInfo item) {
        PurchaseProcessLayout llProcess = helper.getView(R.id.ll_user_purchase_list_process);
        helper.setText(R.id.tv_user_purchase_list_title, item.getDescription());
        helper.setText(R.id.tv_user_purchase_list_time, item.getCreateTime());
        // The status arrives as a string and is turned into an int by StringUtils.getInt before it
        // picks the step.
        llProcess.setOrderStep(StringUtils.getInt(item.getStatus()), item.getPublishTime(),
                item.getLookTime(), item.getConnectTime(),
                item.getOrderTime(), item.getSuccessTime());
    }
}
