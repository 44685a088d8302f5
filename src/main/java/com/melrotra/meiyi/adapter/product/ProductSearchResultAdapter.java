/*
 * Shows product search results with the hot-sale row layout, loading each result's main picture
 * and name into the same views as HotSaleProductAdapter.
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

public class ProductSearchResultAdapter extends BaseQuickRCVAdapter<ProductInfo, BaseViewHolder> {

    public ProductSearchResultAdapter(Context context, List<ProductInfo> data) {
        super(R.layout.item_hot_sale_product, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo item) {
        // Cover and name are the only fields bound; other views in the shared layout keep their
        // layout defaults.
        GlideUtils.load(mContext, (ImageView) helper.getView(R.id.iv_hot_sales_product_cover), item.getMainPicture());
        helper.setText(R.id.tv_hot_sales_product_name, item.getName());
    }
}
