/*
 * Binds each recommended mall goods record to a grid or list row, showing a cover image loaded
 * through GlideUtils, the title, a price and a sales count. One SpannableStringBuilder field is
 * reused for both texts on every convert call, so it is emptied of spans and content before each
 * use. The price is bold, and all of it after the first character is drawn at a pixel size derived
 * once from 14sp.
 */
package com.melrotra.meiyi.adapter.mall;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.MallGoodsInfo;

import java.util.List;

public class MallRecommendGoodsAdapter extends BaseQuickRCVAdapter<MallGoodsInfo, BaseViewHolder> {

    /**
     * Scratch builder shared across all rows and across both texts of one row, so its content only
     * holds until the next clear.
     */
    private final SpannableStringBuilder mBuilder;
    /**
     * Price digit size in pixels, converted from 14sp once in the constructor rather than on every
     * bind.
     */
    private final int mPriceSize;

    public MallRecommendGoodsAdapter(Context mContext, List<MallGoodsInfo> list) {
        super(R.layout.item_mall_recommend_goods, list);
        this.mContext = mContext;
        this.mBuilder = new SpannableStringBuilder();
        mPriceSize = ScreenSizeUtils.sp2Px(mContext, 14);
    }

    @Override
    protected void convert(BaseViewHolder holder, MallGoodsInfo item) {
        //商品封面
        GlideUtils.loadSquareImageFitCenter(mContext, (ImageView) holder.getView(R.id.iv_mall_recommend_goods_cover),
                item.getCover());
        //商品名称
        holder.setText(R.id.tv_mall_recommend_goods_name, item.getTitle());
        //商品价格
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_cny_mark));
        mBuilder.append(StringUtils.getNullEmptyConvert__(item.getMoney()));
        // The bold span runs from index 0, so the currency mark is bold too, while the size span
        // starts at index 1 and leaves the first character at the view's own size; for a mark like
        // ¥ and a money value 12.5, bold covers all five characters and the size covers only 12.5.
        mBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, mBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mBuilder.setSpan(new AbsoluteSizeSpan(mPriceSize), 1, mBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.tv_mall_recommend_goods_price, mBuilder);
        // 商品销售量
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_already_sale));
        mBuilder.append(StringUtils.getNullEmptyConvertZero(item.getBuyNum()));
        mBuilder.append(getString(R.string.text_piece_unit));
        holder.setText(R.id.tv_mall_recommend_goods_sales, mBuilder);
    }

}
