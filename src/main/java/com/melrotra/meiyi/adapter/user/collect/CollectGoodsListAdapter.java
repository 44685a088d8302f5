/*
 * Binds each favourited goods entry into an item_collect_goods_list row: cover image, title,
 * subtitle, a price line and a sales line. convert runs once per row bind. One
 * SpannableStringBuilder owned by the adapter is emptied and refilled for each of the two composed
 * lines in turn, so each line is complete before the next begins.
 */
package com.melrotra.meiyi.adapter.user.collect;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.goods.GoodsInfo;
import com.melrotra.meiyi.entity.user.collect.CollectGoodsJson;

import java.util.List;

/**
 * 描述：我的 - 收藏商品列表适配器
 */
public class CollectGoodsListAdapter extends BaseQuickRCVAdapter<CollectGoodsJson.CollectGoodsList, BaseViewHolder> {

    /**
     * Shared scratch buffer for the price and sales lines. It is reused across every row and both
     * lines, so it must be emptied before each build.
     */
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    public CollectGoodsListAdapter(Context context, List<CollectGoodsJson.CollectGoodsList> dataList) {
        super(R.layout.item_collect_goods_list, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectGoodsJson.CollectGoodsList item) {
        // A missing shopGoods is replaced on the item itself with an empty GoodsInfo. The getters
        // below then never run on null, and later binds of the same item skip this step.
        if (item.getShopGoods() == null) {
            item.setShopGoods(new GoodsInfo());
        }

        /* 商品封面*/
        GlideUtils.load(mContext, helper.getView(R.id.iv_collect_goods_cover), item.getShopGoods().getCover());

        /* 商品名称*/
        helper.setText(R.id.tv_collect_goods_name, item.getShopGoods().getTitle());

        /* 商品规格*/
        helper.setText(R.id.tv_collect_goods_specs, item.getShopGoods().getSubTitle());

        /* 商品售价*/
        mBuilder.clearSpans();
        // Without this reset, the previous line's or previous row's text would stay in front of
        // the new text.
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_cny_mark));
        mBuilder.append(StringUtils.getNullEmptyConvert__(item.getShopGoods().getMoney()));
        helper.setText(R.id.tv_collect_goods_price, mBuilder);

        /* 商品销量*/
        mBuilder.clearSpans();
        // The price line was already handed to its view, so the buffer can be emptied and reused
        // for the sales line.
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_sales_num_colon));
        mBuilder.append(StringUtils.getNullEmptyConvert__(item.getShopGoods().getBuyNum()));
        helper.setText(R.id.tv_collect_goods_sales, mBuilder);
    }
}
