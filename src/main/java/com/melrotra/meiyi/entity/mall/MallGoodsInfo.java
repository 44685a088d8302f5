/*
 * Extends the goods model so that one list can mix several row kinds for a multi-type adapter from
 * the BaseRecyclerViewAdapterHelper library. itemType picks the row kind, and shopGoods and the
 * two temp fields hold the extra objects a row may carry: a nested goods entry, a group entry or a
 * title.
 */
package com.melrotra.meiyi.entity.mall;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrotra.meiyi.entity.mall.goods.GoodsInfo;

public class MallGoodsInfo extends GoodsInfo implements MultiItemEntity {
    public static final int ITEM_TYPE_TITLE=1;
    public static final int ITEM_TYPE_BEST_DISCOUNT=2;
    public static final int ITEM_TYPE_GROUP_BUY=3;
    public static final int ITEM_TYPE_GOODS=4;
    public static final int ITEM_TYPE_CUT_DOWN=5;
    /**
     * The field initializer runs for each new instance, so a row counts as a plain goods row until
     * setItemType changes it.
     */
    private int itemType=ITEM_TYPE_GOODS;

    private MallGoodsInfo shopGoods;
    private MallGroupInfo tempGroupInfo;
    private MallArrowTitle tempArrowTitle;

    public MallGoodsInfo getShopGoods() {
        return shopGoods;
    }

    public void setShopGoods(MallGoodsInfo shopGoods) {
        this.shopGoods = shopGoods;
    }

    public MallArrowTitle getTempArrowTitle() {
        return tempArrowTitle;
    }

    public void setTempArrowTitle(MallArrowTitle tempArrowTitle) {
        this.tempArrowTitle = tempArrowTitle;
    }

    public MallGroupInfo getTempGroupInfo() {
        return tempGroupInfo;
    }

    public void setTempGroupInfo(MallGroupInfo tempGroupInfo) {
        this.tempGroupInfo = tempGroupInfo;
    }

    /**
     * Accepts any int. The value is only checked when getItemType reads it back.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Returns the stored type only when it is one of the five constants 1 to 5. Any other value,
     * for example 0 or 6, comes back as -404, so the adapter sees one value for every unknown
     * kind.
     */
    @Override
    public int getItemType() {
        if(itemType==ITEM_TYPE_TITLE||itemType==ITEM_TYPE_BEST_DISCOUNT||itemType==ITEM_TYPE_GROUP_BUY||itemType==ITEM_TYPE_GOODS||itemType==ITEM_TYPE_CUT_DOWN){
            return itemType;
        }else {
            return -404;
        }
    }
}
