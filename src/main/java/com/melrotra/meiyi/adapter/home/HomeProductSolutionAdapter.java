/*
 * Binds each product solution entry to a home row showing a cover image, title, solution type and
 * view count. Only the first stored image path is used as the cover.
 */
package com.melrotra.meiyi.adapter.home;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.home.ProductSolutionJson;
import com.melrotra.meiyi.utils.CommonUtils;

import java.util.List;

public class HomeProductSolutionAdapter extends BaseQuickRCVAdapter<ProductSolutionJson.ProductSolutionInfo, BaseViewHolder> {

    public HomeProductSolutionAdapter(Context context, List<ProductSolutionJson.ProductSolutionInfo> datas) {
        super(R.layout.item_home_product_solution, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, ProductSolutionJson.ProductSolutionInfo solutionInfo) {
        // An empty path list, as judged by CommonUtils.isEmptyList, falls back to an empty string
        // instead of reading index 0; otherwise the first path is loaded.
        GlideUtils.loadRectangleImage(mContext, (ImageView) holder.getView(R.id.iv_product_solution_cover),
                CommonUtils.isEmptyList(solutionInfo.getImageStoragePath()) ? "" : solutionInfo.getImageStoragePath().get(0));
        holder.setText(R.id.tv_product_solution_title, solutionInfo.getTitle());
        holder.setText(R.id.tv_product_solution_label, solutionInfo.getSolutionType());
        // Only the view count goes through StringUtils.getNullEmptyConvertZero; the title and
        // solution type are set unchanged.
        holder.setText(R.id.tv_product_solution_num, StringUtils.getNullEmptyConvertZero(solutionInfo.getLookNumber()));
    }
}
