/*
 * Binds products into the hot-sale layout, loading the main picture into the cover view and
 * showing the name.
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

public class HotSaleProductAdapter extends BaseQuickRCVAdapter<ProductInfo, BaseViewHolder> {

    public HotSaleProductAdapter(Context context, List<ProductInfo> data) {
        super(R.layout.item_hot_sale_product, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo item) {
        // Ids with "hot_sales" belong to item_hot_sale_product, which ProductSearchResultAdapter
        // also uses.
        GlideUtils.load(mContext, (ImageView) helper.getView(R.id.iv_hot_sales_product_cover), item.getMainPicture());
        helper.setText(R.id.tv_hot_sales_product_name, item.getName());
    }
}
