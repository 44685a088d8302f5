/*
 * Fills the goods grid inside a group-buy block, showing each item's cover, a styled current price
 * and a smaller old price. Recycled views keep their child references in a tag-stored holder. Both
 * prices are built in one shared SpannableStringBuilder, reset before each use.
 */
package com.melrotra.meiyi.adapter.mall;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.adapter.BaseListAdapter;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.textview.BorderTextView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.goods.GoodsInfo;

/**
 * 团购的商品列表
 */
public class MallPageGroupGoodsAdapter extends BaseListAdapter<GoodsInfo> {

    /**
     * Reused for both price texts of every cell.
     */
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private final int mPriceSize;
    private final int mOldPriceSize;

    public MallPageGroupGoodsAdapter(Context context) {
        super(context);
        // Pixel sizes for 16sp current prices and 12sp old prices, converted once.
        mPriceSize = ScreenSizeUtils.sp2Px(context, 16);
        mOldPriceSize = ScreenSizeUtils.sp2Px(context, 12);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are inflated and their children looked up only when none can be recycled.
        if (convertView == null) {
            convertView = convert(R.layout.item_mall_page_group_buy_goods);
            holder = new ViewHolder();
            holder.iv_mall_page_group_goods_cover = convertView.findViewById(R.id.iv_mall_page_group_goods_cover);
            holder.tv_mall_page_group_goods_price = convertView.findViewById(R.id.tv_mall_page_group_goods_price);
            holder.tv_mall_page_group_goods_old_price = convertView.findViewById(R.id.tv_mall_page_group_goods_old_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GoodsInfo item = getItem(i);
        GlideUtils.loadSquareImage(mContext, holder.iv_mall_page_group_goods_cover, item.getCover());

        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_cny_mark));
        mBuilder.append(StringUtils.getNullEmptyConvert__(item.getMoney()));
        // Bold covers the whole current price; the 16sp size starts at index 1, so the leading
        // mark keeps the default size.
        mBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, mBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mBuilder.setSpan(new AbsoluteSizeSpan(mPriceSize), 1, mBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tv_mall_page_group_goods_price.setText(mBuilder);

        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_cny_mark));
        mBuilder.append(StringUtils.getNullEmptyConvert__(item.getOldMoney()));
        // The old price gets only the 12sp size from index 1, with no bold.
        mBuilder.setSpan(new AbsoluteSizeSpan(mOldPriceSize), 1, mBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tv_mall_page_group_goods_old_price.setText(mBuilder);

        return convertView;
    }

    /**
     * Caches the cover image and both price views of one grid cell.
     */
    class ViewHolder {
        RatioRoundImageView iv_mall_page_group_goods_cover;
        MTextView tv_mall_page_group_goods_price;
        BorderTextView tv_mall_page_group_goods_old_price;
    }
}
