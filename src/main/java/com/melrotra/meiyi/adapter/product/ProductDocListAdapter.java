/*
 * Lists a product's documents by title, with download and view buttons on each row.
 */
package com.melrotra.meiyi.adapter.product;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.product.ProductInfo;

import java.util.List;

public class ProductDocListAdapter extends BaseQuickRCVAdapter<ProductInfo.ProductDocInfo, BaseViewHolder> {

    public ProductDocListAdapter(Context context, List<ProductInfo.ProductDocInfo> data) {
        super(R.layout.item_product_doc_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo.ProductDocInfo item) {
        helper.setText(R.id.tv_product_doc_name, item.getTitle());
        // Registers both buttons so their clicks go to the adapter's child-click listener, which
        // tells them apart by view id.
        helper.addOnClickListener(R.id.btn_product_doc_download, R.id.btn_product_doc_check);
    }
}
