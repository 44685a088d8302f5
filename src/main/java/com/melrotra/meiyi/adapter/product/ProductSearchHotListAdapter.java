/*
 * Shows the hot search keywords as a ranked list. Each row's rank comes from its layout position,
 * and the first three ranks get their own gradient badge, white text and a visible right-hand
 * label.
 */
package com.melrotra.meiyi.adapter.product;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.product.ProductHotSearchJson;
import com.melrotra.meiyi.ui.widget.layout.ProductHotSearchItemLayout;

import java.util.List;

public class ProductSearchHotListAdapter extends BaseQuickRCVAdapter<ProductHotSearchJson.ProductHotSearchInfo, BaseViewHolder> {

    public ProductSearchHotListAdapter(Context context, List<ProductHotSearchJson.ProductHotSearchInfo> data) {
        super(R.layout.item_product_hot_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductHotSearchJson.ProductHotSearchInfo item) {
        ProductHotSearchItemLayout ll_product_hot_search = helper.getView(R.id.ll_product_hot_search);
        // rank of the entry, skipping the header row
        int position = helper.getLayoutPosition() - 1;
        // Ranks 0, 1 and 2 get the three gradients; any later rank gets 0, meaning no background
        // resource. E.g. layout position 4 gives rank 3, which shows "4" with no badge.
        ll_product_hot_search.setLeftTextBackground(position == 0 ? R.drawable.shape_gradient_round3_ff0000_d0021b : (position == 1 ? R.drawable.shape_gradient_round3_fa9261_f76b1c : (position == 2 ? R.drawable.shape_gradient_round3_f3bf00_f76b1c : 0)));
        // Colour resource ids are passed, not colour values: white on the badges, color_d0021b on
        // plain rows.
        ll_product_hot_search.setLeftTextColor(position < 3 ? R.color.white : R.color.color_d0021b);
        // Shown 1-based, so rank 0 shows "1".
        ll_product_hot_search.setLeftText(String.valueOf(position + 1));
        ll_product_hot_search.setMiddleText(item.getKeyWord());
        // Only the top three rows show the right-hand text view.
        ll_product_hot_search.setRightTextViewVisibility(position < 3);
    }
}
