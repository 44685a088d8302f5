/*
 * Drives the lower mall page list as a multi-type RecyclerView adapter. The constructor maps four
 * item types to layouts: arrow titles, discount goods, group-buy blocks and plain goods. convert
 * then switches on the holder's view type to bind each. Price texts share one
 * SpannableStringBuilder that is reset before each use. A group-buy row builds a fresh
 * MallPageGroupGoodsAdapter for its embedded grid and forwards grid item taps to the optional
 * listener with both the outer row position and the inner grid position.
 */
package com.melrotra.meiyi.adapter.mall;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseMultiItemQuickRCVAdapter;
import com.melrovel.library.listener.item.OnListItemChildClickListener;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.listview.NoScrollGridView;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.MallGoodsInfo;

import java.util.List;

/**
 * 商城的下半部分商品列表
 */
public class MallPageAdapter extends BaseMultiItemQuickRCVAdapter<MallGoodsInfo, BaseViewHolder> {

    private final SpannableStringBuilder mBuilder;
    private final int mPriceSize;
    /**
     * Pixel sizes for 20sp current prices and 12sp old prices, converted once for
     * AbsoluteSizeSpan.
     */
    private final int mOldPriceSize;
    /**
     * Replaced on every group-buy bind, so it only refers to the adapter made for the most
     * recently bound group row.
     */
    private MallPageGroupGoodsAdapter mGroupGoodsAdapter;
    /**
     * May stay null, and the grid click handler checks for that before calling it.
     */
    private OnListItemChildClickListener onListItemChildClickListener;

    public MallPageAdapter(Context mContext, List<MallGoodsInfo> data) {
        super(data);
        this.mContext = mContext;
        mBuilder = new SpannableStringBuilder();
        mPriceSize = ScreenSizeUtils.sp2Px(mContext, 20);
        mOldPriceSize = ScreenSizeUtils.sp2Px(mContext, 12);

        // 带有右箭头的标题
        addItemType(MallGoodsInfo.ITEM_TYPE_TITLE, R.layout.item_mall_page_arrow_title);
        // 折扣商品
        addItemType(MallGoodsInfo.ITEM_TYPE_BEST_DISCOUNT, R.layout.item_mall_page_discount_goods);
        // 团购产品
        addItemType(MallGoodsInfo.ITEM_TYPE_GROUP_BUY, R.layout.item_mall_page_group_buy);
        // 普通的商品
        addItemType(MallGoodsInfo.ITEM_TYPE_GOODS, R.layout.item_mall_page_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, MallGoodsInfo mallGoodsInfo) {
        // A view type with no matching case binds nothing.
        switch (helper.getItemViewType()) {
            case MallGoodsInfo.ITEM_TYPE_TITLE:
                TextTextArrowLayout ttl_mall_page_arrow_title = helper.getView(R.id.ll_mall_page_arrow_title);
                // Title rows must carry a non-null getTempArrowTitle, or this dereference fails.
                ttl_mall_page_arrow_title.setText(mallGoodsInfo.getTempArrowTitle().getName());
                ttl_mall_page_arrow_title.setArrowText(mallGoodsInfo.getTempArrowTitle().getArrowName());
                break;

            case MallGoodsInfo.ITEM_TYPE_BEST_DISCOUNT:
                // Discount covers use loadSquareImage, while plain goods below use
                // loadSquareImageFitCenter.
                GlideUtils.loadSquareImage(mContext, helper.getView(R.id.iv_mall_page_discount_goods_cover), mallGoodsInfo.getCover());
                helper.setText(R.id.tv_mall_page_discount_goods_name, mallGoodsInfo.getTitle());

                mBuilder.clearSpans();
                mBuilder.clear();
                mBuilder.append(getString(R.string.text_cny_mark));
                mBuilder.append(StringUtils.getNullEmptyConvert__(mallGoodsInfo.getMoney()));
                // Bold spans the whole text; the 20sp size starts at index 1, so only the leading
                // currency mark keeps the default size.
                mBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, mBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mBuilder.setSpan(new AbsoluteSizeSpan(mPriceSize), 1, mBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_mall_page_discount_goods_price, mBuilder);

                mBuilder.clearSpans();
                mBuilder.clear();
                mBuilder.append(getString(R.string.text_cny_mark));
                mBuilder.append(StringUtils.getNullEmptyConvert__(mallGoodsInfo.getOldMoney()));
                // The old price is bold as well, but sized at 12sp from index 1 onward.
                mBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, mBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mBuilder.setSpan(new AbsoluteSizeSpan(mOldPriceSize), 1, mBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_mall_page_discount_goods_old_price, mBuilder);
                break;

            case MallGoodsInfo.ITEM_TYPE_GROUP_BUY:
                // A group type of exactly 2 selects the first background, and any other value
                // selects the second.
                helper.itemView.setBackgroundResource(
                        mallGoodsInfo.getTempGroupInfo().getType() == 2 ? R.drawable.shape_bkg_round5_fff2da : R.drawable.shape_bkg_round5_fdf1f1
                );
                helper.setText(R.id.tv_mall_page_group_title, mallGoodsInfo.getTempGroupInfo().getTitle());
                helper.setText(R.id.tv_mall_page_group_subtitle, mallGoodsInfo.getTempGroupInfo().getSubTitle());

                // Each bind creates a new nested adapter, so recycled rows never share grid data
                // with earlier rows.
                mGroupGoodsAdapter = new MallPageGroupGoodsAdapter(mContext);
                mGroupGoodsAdapter.addDataNotDataSetChanged(mallGoodsInfo.getTempGroupInfo().getList());

                NoScrollGridView view = helper.getView(R.id.gv_mall_page_group_buy);
                // The lambda reads helper.getLayoutPosition() at tap time, not at bind time.
                // Example: a tap on grid cell 1 in outer row 4 calls onItemClick(view, 4, 1).
                view.setOnItemClickListener((parent, view1, position, id) -> {
                    if (onListItemChildClickListener != null)
                        onListItemChildClickListener.onItemClick(view1, helper.getLayoutPosition(), position);
                });
                // Setting the adapter after the listener means the grid is fully wired before it
                // shows the new data.
                view.setAdapter(mGroupGoodsAdapter);
                break;

            case MallGoodsInfo.ITEM_TYPE_GOODS:
                GlideUtils.loadSquareImageFitCenter(mContext, helper.getView(R.id.iv_mall_page_goods_cover), mallGoodsInfo.getCover());
                helper.setText(R.id.tv_mall_page_goods_name, mallGoodsInfo.getTitle());

                mBuilder.clearSpans();
                mBuilder.clear();
                mBuilder.append(getString(R.string.text_cny_mark));
                mBuilder.append(StringUtils.getNullEmptyConvert__(mallGoodsInfo.getMoney()));
                mBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, mBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mBuilder.setSpan(new AbsoluteSizeSpan(mPriceSize), 1, mBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_mall_page_goods_price, mBuilder);

                mBuilder.clearSpans();
                mBuilder.clear();
                // The sales text is the count from getNullEmptyConvertZero followed by the label,
                // with no spans.
                mBuilder.append(StringUtils.getNullEmptyConvertZero(mallGoodsInfo.getBuyNum()));
                mBuilder.append(getString(R.string.text_people_paid));
                helper.setText(R.id.tv_mall_page_goods_sales, mBuilder);
                break;
        }
    }

    /**
     * Receives taps on goods inside group-buy grids.
     */
    public void setOnListItemChildClickListener(OnListItemChildClickListener onListItemChildClickListener) {
        this.onListItemChildClickListener = onListItemChildClickListener;
    }
}
