/*
 * Shows a goods detail page's specifications as a list, binding each attribute's name and value
 * into the two text views of one row.
 */
package com.melrotra.meiyi.adapter.mall.goods;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.goods.GoodsInfo;

import java.util.List;

/**
 * 说明 : 商品详情 规格列表
 */
public class GoodsInfoSpecsListAdapter extends BaseQuickRCVAdapter<GoodsInfo.GoodsInfoAttrInfo, BaseViewHolder> {

    /**
     * The context argument is not used; only the row layout and the data reach the base class.
     */
    public GoodsInfoSpecsListAdapter(Context context, List<GoodsInfo.GoodsInfoAttrInfo> data) {
        super(R.layout.item_goods_info_specs_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo.GoodsInfoAttrInfo item) {
        helper.setText(R.id.tv_goods_inf_specs_name, item.getAttr());
        helper.setText(R.id.tv_goods_inf_specs_value, item.getAttrValue());
    }
}
