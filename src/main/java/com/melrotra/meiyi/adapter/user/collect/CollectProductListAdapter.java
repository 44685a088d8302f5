/*
 * Binds each favourited product into an item_collect_product_list row by loading its image into
 * the cover view and setting its title; it keeps no state of its own.
 */
package com.melrotra.meiyi.adapter.user.collect;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.utils.GlideUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.user.collect.CollectProductJson;

import java.util.List;

/**
 * 描述：我的 - 收藏产品列表适配器
 */
public class CollectProductListAdapter extends BaseQuickRCVAdapter<CollectProductJson.CollectProductList, BaseViewHolder> {

    public CollectProductListAdapter(Context context, List<CollectProductJson.CollectProductList> dataList) {
        // Only the row layout and the list go to the base class. Image loading in convert uses the
        // base class's mContext.
        super(R.layout.item_collect_product_list, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectProductJson.CollectProductList item) {
        /* 产品封面*/
        GlideUtils.load(mContext, helper.getView(R.id.iv_my_collect_product_cover), item.getImageUrl());

        /* 产品名称*/
        helper.setText(R.id.tv_my_collect_product_name, item.getTitle());
    }
}
