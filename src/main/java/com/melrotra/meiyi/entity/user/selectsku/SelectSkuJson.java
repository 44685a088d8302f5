/*
 * Maps the response for a chosen SKU set: data holds an id, a total price and the list of goods
 * with their counts. The two nested types are marked Serializable, so a data object and its goods
 * can be serialized apart from the outer response.
 */
package com.melrotra.meiyi.entity.user.selectsku;

import com.melrovel.library.entity.BaseJson;

import java.io.Serializable;
import java.util.List;

public class SelectSkuJson extends BaseJson {
    /**
     * Null when the body carries no "data" object.
     */
    private SelectSkuData data;

    public SelectSkuData getData() {
        return data;
    }

    public void setData(SelectSkuData data) {
        this.data = data;
    }

    public static class SelectSkuData implements Serializable {
        private String id;
        /**
         * Total price as text, not computed from the goods list here.
         */
        private String totalPrice;
        /**
         * The goods in the selection; serializing the data object also serializes this list, so
         * the list's runtime class must itself be serializable.
         */
        private List<SelectSkuInfo> goodsResponseList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public List<SelectSkuInfo> getGoodsResponseList() {
            return goodsResponseList;
        }

        public void setGoodsResponseList(List<SelectSkuInfo> goodsResponseList) {
            this.goodsResponseList = goodsResponseList;
        }
    }

    public static class SelectSkuInfo implements Serializable {
        /**
         * Name and count of one chosen good; goodNum is text, not a number.
         */
        private String goodName;
        private String goodNum;

        public String getGoodName() {
            return goodName;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public String getGoodNum() {
            return goodNum;
        }

        public void setGoodNum(String goodNum) {
            this.goodNum = goodNum;
        }
    }
}
