/*
 * Binds the right column of product categories. Each bind marks only the row whose layout position
 * equals the stored index as selected.
 */
package com.melrotra.meiyi.adapter.product;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.product.ProductCategoryJson;

import java.util.List;

public class ProductCategoryRightAdapter extends BaseQuickRCVAdapter<ProductCategoryJson.ProductCategory, BaseViewHolder> {

    /**
     * Matched against getLayoutPosition(); 0 at first, so the first row starts selected.
     */
    private int mCurrentSelectedPosition;

    /**
     * Overwritten on each bind, so it only refers to the row bound last.
     */
    private TextView tv_product_category_right_name;

    public ProductCategoryRightAdapter(Context context, List<ProductCategoryJson.ProductCategory> data) {
        super(R.layout.item_product_category_right, data);
        mCurrentSelectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductCategoryJson.ProductCategory item) {
        tv_product_category_right_name = helper.getView(R.id.tv_product_category_right_name);
        tv_product_category_right_name.setText(item.getTypeName());
        // Only the selected state changes here, so any chosen look comes from state drawables in
        // the layout.
        tv_product_category_right_name.setSelected(mCurrentSelectedPosition == helper.getLayoutPosition());
    }

    public int getCurrentSelectedPosition() {
        return mCurrentSelectedPosition;
    }

    /**
     * The list is not redrawn; callers must notify the adapter afterwards for the change to show.
     */
    public void setCurrentSelectedPosition(int currentSelectedPosition) {
        this.mCurrentSelectedPosition = currentSelectedPosition;
    }
}
