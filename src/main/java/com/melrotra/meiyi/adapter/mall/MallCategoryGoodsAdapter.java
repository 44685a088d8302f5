/*
 * Binds category-page goods rows: cover image, title, a styled current price, an old price, a
 * sales label and an add-to-cart click target. All three price and sales texts are built in turn
 * in one shared SpannableStringBuilder. Each block resets it with clearSpans and clear before
 * appending, so no text or style leaks between blocks or rows. Clicks on the add-to-cart icon go
 * out through the adapter's child-click mechanism rather than being handled here.
 */
package com.melrotra.meiyi.adapter.mall;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.utils.ArithmeticUtil;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.MallGoodsInfo;

import java.util.List;

/**
 * 分类页面商品列表
 */
public class MallCategoryGoodsAdapter extends BaseQuickRCVAdapter<MallGoodsInfo, BaseViewHolder> {

    /**
     * Reused for every text block in every bind instead of allocating a builder per row.
     */
    private final SpannableStringBuilder mBuilder;
    /**
     * The 14sp price size converted once to pixels, because AbsoluteSizeSpan here takes a pixel
     * value.
     */
    private final int mPriceSize;

    public MallCategoryGoodsAdapter(Context mContext, List<MallGoodsInfo> data) {
        super(R.layout.item_mall_category_goods, data);
        // Must be set before the size conversion below and before convert, which loads images and
        // strings through this context.
        this.mContext = mContext;
        mBuilder = new SpannableStringBuilder();
        mPriceSize = ScreenSizeUtils.sp2Px(mContext, 14);
    }

    @Override
    protected void convert(BaseViewHolder helper, MallGoodsInfo item) {
        GlideUtils.loadSquareImageFitCenter(mContext, helper.getView(R.id.iv_mall_category_goods_cover), item.getCover());
        helper.setText(R.id.tv_mall_category_goods_name, item.getTitle());

        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_cny_mark));
        mBuilder.append(StringUtils.getNullEmptyConvert__(item.getMoney()));
        // Bold covers the whole text, including the currency mark at index 0.
        mBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, mBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Starting at index 1 leaves the first character at the view's own size. For a
        // one-character mark and money "12.5", length is 5: bold spans 0..5 and the 14sp size
        // spans 1..5.
        mBuilder.setSpan(new AbsoluteSizeSpan(mPriceSize), 1, mBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_mall_category_goods_price, mBuilder);

        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_cny_mark));
        // The old price uses getNoNullString, while the current price above uses
        // getNullEmptyConvert__, so the two can render a missing value differently.
        mBuilder.append(StringUtils.getNoNullString(item.getOldMoney()));
        helper.setText(R.id.tv_mall_category_goods_old_price, mBuilder);
        // In setGone the second argument means visible, so the old price shows only when
        // subScaleMoneyReturnFloat on old and current money is above zero. For example, 20 and 15
        // give 5 and show it, while equal prices hide it.
        helper.setGone(R.id.tv_mall_category_goods_old_price, ArithmeticUtil.subScaleMoneyReturnFloat(item.getOldMoney(), item.getMoney()) > 0);

        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_already_sale));
        // Produces the label, then the count from getNullEmptyConvertZero, then the unit string,
        // with no spans.
        mBuilder.append(StringUtils.getNullEmptyConvertZero(item.getBuyNum()));
        mBuilder.append(getString(R.string.text_piece_unit));
        helper.setText(R.id.tv_mall_category_goods_sales, mBuilder);

        // Registers the add-to-cart icon, so its taps reach the listener set on this adapter with
        // the row position.
        helper.addOnClickListener(R.id.iv_mall_category_goods_add_cart);
    }
}
