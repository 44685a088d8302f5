/*
 * Binds point-product records into a staggered grid that mixes three row layouts: title rows, grid
 * cells and list rows. The list data picks each row's type, and convert() uses that type to set
 * the row's span and its fields. Grid and list rows build their price text in one shared
 * SpannableStringBuilder. A custom load-more footer is installed in the constructor.
 */
package com.melrotra.meiyi.adapter.mall.points;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.ImageView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseMultiItemQuickRCVAdapter;
import com.melrovel.library.ui.widget.layout.CustomLoadMoreView;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.product.PointProductInfo;

import java.util.List;

/**
 * Each data item must report one of the ITEM_TYPE_* values or -404, so that it has a layout
 * registered in the constructor.
 */
public class PointsMallAdapter extends BaseMultiItemQuickRCVAdapter<PointProductInfo, BaseViewHolder> {

    /**
     * One builder, reused by every grid and list bind, so that no new text object is made per row;
     * only valid while binds run one after another.
     */
    private final SpannableStringBuilder mBuilder;

    public static final int ITEM_TYPE_PRODUCT_TITLE = 1;

    public static final int ITEM_TYPE_PRODUCT_GRID = 2;

    public static final int ITEM_TYPE_PRODUCT_LIST = 3;

    /**
     * The context passed in is stored in the inherited mContext, which GlideUtils and getString()
     * use later.
     */
    public PointsMallAdapter(Context context, List<PointProductInfo> data) {
        super(data);
        mContext = context;
        mBuilder = new SpannableStringBuilder();
        addItemType(ITEM_TYPE_PRODUCT_TITLE, R.layout.item_points_mall_title);
        addItemType(ITEM_TYPE_PRODUCT_GRID, R.layout.item_points_product_grid);
        addItemType(ITEM_TYPE_PRODUCT_LIST, R.layout.item_points_product_list);
        // fallback layout for items without a known type
        addItemType(-404, R.layout.item_default_type);
        setLoadMoreView(new CustomLoadMoreView());
    }

    @Override
    protected void convert(BaseViewHolder helper, PointProductInfo item) {
        // The cast needs the RecyclerView to use a StaggeredGridLayoutManager; any other layout
        // manager's params would throw ClassCastException here.
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
        switch (helper.getItemViewType()) {
            case ITEM_TYPE_PRODUCT_TITLE:
                // Title rows span every column, so a heading always sits on its own line above the
                // grid cells that follow it.
                lp.setFullSpan(true);
                helper.setText(R.id.tv_points_mall_title, item.getTempTitle());
                break;
            case ITEM_TYPE_PRODUCT_GRID:
                // Full span is set on every bind, because a recycled view may have been a title or
                // list row before and still carry full span.
                lp.setFullSpan(false);
                GlideUtils.load(mContext, (ImageView) helper.getView(R.id.iv_points_product_cover), item.getMainPicture());
                helper.setText(R.id.tv_points_product_name, item.getName());
                helper.setText(R.id.tv_points_product_point, item.getIntegral());
                // Spans and text are both cleared first, or the last row's price would stay in
                // front; e.g. with price 12.5 the text becomes the currency-mark string followed
                // by "12.5".
                mBuilder.clearSpans();
                mBuilder.clear();
                mBuilder.append(getString(R.string.text_cny_mark));
                mBuilder.append(StringUtils.getNoNullString(item.getPrice()));
                helper.setText(R.id.tv_points_product_points_price, mBuilder);
                break;
            case ITEM_TYPE_PRODUCT_LIST:
                lp.setFullSpan(true);
                GlideUtils.load(mContext, (ImageView) helper.getView(R.id.iv_points_product_cover), item.getMainPicture());
                helper.setText(R.id.tv_points_product_name, item.getName());
                helper.setText(R.id.tv_points_product_point, item.getIntegral());
                mBuilder.clearSpans();
                mBuilder.clear();
                mBuilder.append(getString(R.string.text_cny_mark));
                mBuilder.append(StringUtils.getNoNullString(item.getPrice()));
                helper.setText(R.id.tv_points_product_points_price, mBuilder);
                // Only list rows register a click on their action button; grid cells get no child
                // click listener here.
                helper.addOnClickListener(R.id.btn_points_product_now);
                break;
        }
    }
}
