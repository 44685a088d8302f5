/*
 * Binds the left column of product categories and marks the chosen one. The chosen row gets bold
 * text, the selected state and a visible indicator; every other row gets normal text, no selected
 * state and no indicator.
 */
package com.melrotra.meiyi.adapter.product;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.product.ProductCategoryJson;

import java.util.List;

public class ProductCategoryLeftAdapter extends BaseQuickRCVAdapter<ProductCategoryJson.ProductCategory, BaseViewHolder> {

    /**
     * Index in layout-position numbering, matched against getLayoutPosition(); starts at 0, so the
     * first category is chosen before any call.
     */
    private int mCurrentSelectedPosition;

    /**
     * Overwritten on every bind, so it only ever refers to the view of the row bound last.
     */
    private TextView tv_product_category_left_name;

    public ProductCategoryLeftAdapter(Context context, List<ProductCategoryJson.ProductCategory> data) {
        super(R.layout.item_product_category_left, data);
        mCurrentSelectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductCategoryJson.ProductCategory item) {
        tv_product_category_left_name = helper.getView(R.id.tv_product_category_left_name);
        tv_product_category_left_name.setText(item.getTypeName());
        // Every branch resets all three properties, so a recycled row never keeps the chosen look
        // from its last position.
        if (mCurrentSelectedPosition == helper.getLayoutPosition()) {
            tv_product_category_left_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_product_category_left_name.setSelected(true);
            helper.setVisible(R.id.v_product_category_left_indicator, true);
        } else {
            tv_product_category_left_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_product_category_left_name.setSelected(false);
            helper.setVisible(R.id.v_product_category_left_indicator, false);
        }
    }

    public int getCurrentSelectedPosition() {
        return mCurrentSelectedPosition;
    }

    /**
     * Doesn't refresh the list; the caller must notify the adapter so that the old and new rows
     * are rebound.
     */
    public void setCurrentSelectedPosition(int currentSelectedPosition) {
        this.mCurrentSelectedPosition = currentSelectedPosition;
    }
}
