/*
 * Binds products into item_product rows, loading the main picture through GlideUtils and setting
 * the product name.
 */
package com.melrotra.meiyi.adapter.product;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.utils.GlideUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.product.ProductInfo;

import java.util.List;

public class ProductAdapter extends BaseQuickRCVAdapter<ProductInfo, BaseViewHolder> {

    public ProductAdapter(Context context, List<ProductInfo> data) {
        super(R.layout.item_product, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo item) {
        GlideUtils.load(mContext, (ImageView) helper.getView(R.id.iv_product_cover), item.getMainPicture());
        helper.setText(R.id.tv_product_name, item.getName());
    }
}
