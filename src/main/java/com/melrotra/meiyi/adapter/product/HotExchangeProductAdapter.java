/*
 * Shows point-exchange products with the grid cell layout that the points mall uses. Only cover,
 * name and points are filled in; the price field of that layout is left as the layout defines it.
 */
package com.melrotra.meiyi.adapter.product;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.utils.GlideUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.product.PointProductInfo;

import java.util.List;

public class HotExchangeProductAdapter extends BaseQuickRCVAdapter<PointProductInfo, BaseViewHolder> {

    public HotExchangeProductAdapter(Context context, List<PointProductInfo> data) {
        super(R.layout.item_points_product_grid, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PointProductInfo item) {
        // The same view ids as PointsMallAdapter's grid rows, because both use
        // item_points_product_grid.
        GlideUtils.load(mContext, (ImageView) helper.getView(R.id.iv_points_product_cover), item.getMainPicture());
        helper.setText(R.id.tv_points_product_name, item.getName());
        helper.setText(R.id.tv_points_product_point, item.getIntegral());
    }
}
