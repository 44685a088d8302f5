/*
 * Binds mall goods items to one of four row layouts, chosen by each item's view type: plain goods,
 * group buy, cut down and best discount. Every row gets a cover, title, subtitle and a price
 * prefixed with a currency mark. The switch then fills in the fields that only that layout has. A
 * single SpannableStringBuilder is reused for each text; before each new string it is cleared of
 * both spans and text, then passed to setText.
 */
package com.melrotra.meiyi.adapter.mall.goods;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseMultiItemQuickRCVAdapter;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.MallGoodsInfo;

import java.util.List;

/**
 * 说明 :  商城 商品品列表适配器
 */
public class GoodsListAdapter extends BaseMultiItemQuickRCVAdapter<MallGoodsInfo, BaseViewHolder> {

    private int mType;
    /**
     * One scratch buffer for every text built in convert, so each use starts by removing earlier
     * spans and text.
     */
    private final SpannableStringBuilder mBuilder;

    /***
     *
     * @param type 列表类型
     * @param data data
     */
    public GoodsListAdapter(Context context, int type, List<MallGoodsInfo> data) {
        super(data);
        // These are the view types that the switch in convert checks, so an item's type must
        // match one of them and any change must be made in both places.
        addItemType(MallGoodsInfo.ITEM_TYPE_GOODS, R.layout.item_goods_list);
        addItemType(MallGoodsInfo.ITEM_TYPE_GROUP_BUY, R.layout.item_goods_list_group);
        addItemType(MallGoodsInfo.ITEM_TYPE_CUT_DOWN, R.layout.item_goods_list_cut_down);
        addItemType(MallGoodsInfo.ITEM_TYPE_BEST_DISCOUNT, R.layout.item_goods_best_discount);
        mType = type;
        mBuilder = new SpannableStringBuilder();
    }

    @Override
    protected void convert(BaseViewHolder helper, MallGoodsInfo item) {
        ImageView ivGoodsCover = helper.getView(R.id.iv_goods_list_cover);
        // 设置商品图片
        GlideUtils.load(mContext, ivGoodsCover , item.getCover());
        // 设置商品名称
        helper.setText(R.id.tv_goods_list_name, item.getTitle());
        //设置商品 副标题
        helper.setText(R.id.tv_goods_list_slogan, item.getSubTitle());
        // 设置商品价格
        mBuilder.clearSpans();
        // Both spans and text are cleared, so no 12sp size span from an earlier group-buy or
        // best-discount row carries over to this price.
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_cny_mark));
        mBuilder.append(StringUtils.getNullEmptyConvert__(item.getMoney()));
        helper.setText(R.id.tv_goods_list_price, mBuilder);

        // Branches on the view type the holder was created with, which is one of the types
        // registered in the constructor; a type with no case here gets only the common fields
        // above.
        switch (helper.getItemViewType()) {

            case MallGoodsInfo.ITEM_TYPE_GOODS:
                // 设置 销量
                mBuilder.clearSpans();
                mBuilder.clear();
                mBuilder.append(getString(R.string.text_sales_num_colon));
                mBuilder.append(StringUtils.getNullEmptyConvert__(item.getBuyNum()));
                helper.setText(R.id.tv_goods_list_sales, mBuilder);
                break;

            case MallGoodsInfo.ITEM_TYPE_CUT_DOWN:
                // 设置 品牌
                mBuilder.clearSpans();
                mBuilder.clear();
                mBuilder.append(getString(R.string.text_brand));
                // The brand text is a fixed string, not a value taken from the item.
                mBuilder.append(StringUtils.getNullEmptyConvert__("美仪"));
                helper.setText(R.id.tv_goods_list_real_price, mBuilder);
                // 设置 销量
                mBuilder.clearSpans();
                mBuilder.clear();
                mBuilder.append(getString(R.string.text_sales_num_colon));
                mBuilder.append(StringUtils.getNullEmptyConvert__(item.getBuyNum()));
                helper.setText(R.id.tv_goods_list_sales, mBuilder);

                break;

            case MallGoodsInfo.ITEM_TYPE_GROUP_BUY:
                // 设置 原价
                mBuilder.clearSpans();
                mBuilder.clear();
                mBuilder.append(getString(R.string.text_original_price));
                mBuilder.append(StringUtils.getNullEmptyConvert__(item.getOldMoney()));
                // The 12sp span starts at index 1, so the first character keeps the text view's
                // own size and the rest of the label and price shrink; if label plus price is 6
                // characters long, characters 1 to 5 are resized, and INCLUSIVE_EXCLUSIVE means
                // text inserted at the end is not covered.
                mBuilder.setSpan(new AbsoluteSizeSpan(ScreenSizeUtils.sp2Px(mContext, 12)), 1, mBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_goods_list_real_price, mBuilder);
                // 设置 剩余数量
                mBuilder.clearSpans();
                mBuilder.clear();
                mBuilder.append(getString(R.string.text_stock));
                // In the group-buy layout the sales field shows the remaining stock instead of a
                // sales count.
                mBuilder.append(StringUtils.getNullEmptyConvert__(item.getStoreCount()));
                helper.setText(R.id.tv_goods_list_sales, mBuilder);
                // 设置 活动时间
                mBuilder.clearSpans();
                mBuilder.clear();
                // The activity time is filled in only for group-buy and best-discount rows, the
                // two layouts with a tv_active_time field.
                mBuilder.append(getString(R.string.text_active_time));
                mBuilder.append(StringUtils.getNullEmptyConvert__(item.getTime()));
                helper.setText(R.id.tv_active_time, mBuilder);

                break;

            case MallGoodsInfo.ITEM_TYPE_BEST_DISCOUNT:
                // 设置 原价
                mBuilder.clearSpans();
                mBuilder.clear();
                mBuilder.append(getString(R.string.text_original_price));
                mBuilder.append(StringUtils.getNullEmptyConvert__(item.getOldMoney()));
                // Same partial resize as the group-buy original price: everything after the first
                // character is drawn at 12sp.
                mBuilder.setSpan(new AbsoluteSizeSpan(ScreenSizeUtils.sp2Px(mContext, 12)), 1, mBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_goods_list_real_price, mBuilder);
                // 设置 已抢购
                mBuilder.clearSpans();
                mBuilder.clear();
                // The amount already bought reuses the sales label and the item's buy count.
                mBuilder.append(getString(R.string.text_sales_num_colon));
                mBuilder.append(StringUtils.getNullEmptyConvert__(item.getBuyNum()));
                helper.setText(R.id.tv_goods_list_sales, mBuilder);
                // 设置阶梯价
                mBuilder.clearSpans();
                mBuilder.clear();
                mBuilder.append(getString(R.string.text_ladder_price));
                // The ladder value is shown twice in this layout, once after the ladder price
                // label here and once after the ladder buy label in tv_buy_from below.
                mBuilder.append(StringUtils.getNullEmptyConvert__(item.getLadder()));
                helper.setText(R.id.tv_goods_list_ladder_price, mBuilder);
                // 设置 活动时间
                mBuilder.clearSpans();
                mBuilder.clear();
                mBuilder.append(getString(R.string.text_active_time));
                mBuilder.append(StringUtils.getNullEmptyConvert__(item.getTime()));
                helper.setText(R.id.tv_active_time, mBuilder);
                // 设置 阶梯购买
                mBuilder.clearSpans();
                mBuilder.clear();
                mBuilder.append(getString(R.string.text_ladder_buy));
                mBuilder.append(StringUtils.getNullEmptyConvert__(item.getLadder()));
                helper.setText(R.id.tv_buy_from, mBuilder);

                break;
        }
    }
}
