/*
 * Carries a page of collected goods: data.records lists entries that each pair a goodId with a
 * full GoodsInfo object. It is read as getData().getRecords(), and either step may be null when
 * never set.
 */
package com.melrotra.meiyi.entity.user.collect;

import com.melrotra.meiyi.entity.mall.goods.GoodsInfo;
import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class CollectGoodsJson extends BaseJson {
    private CollectGoodsData data;

    public CollectGoodsData getData() {
        return data;
    }

    public void setData(CollectGoodsData data) {
        this.data = data;
    }

    public static class CollectGoodsData {
        private List<CollectGoodsList> records;

        public List<CollectGoodsList> getRecords() {
            return records;
        }

        public void setRecords(List<CollectGoodsList> records) {
            this.records = records;
        }
    }

    /**
     * goodId and shopGoods are set independently, so nothing here keeps goodId in step with the
     * GoodsInfo beside it, and shopGoods may be null while goodId is set.
     */
    public static class CollectGoodsList {
        private String goodId;
        private GoodsInfo shopGoods;

        public String getGoodId() {
            return goodId;
        }

        public void setGoodId(String goodId) {
            this.goodId = goodId;
        }

        public GoodsInfo getShopGoods() {
            return shopGoods;
        }

        public void setShopGoods(GoodsInfo shopGoods) {
            this.shopGoods = shopGoods;
        }
    }
}
