/*
 * Wraps a response for a paged list: data holds a records list of ActGoodsInfo together with a
 * total.
 */
package com.melrotra.meiyi.entity.mall.goods;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class ActGoodsJson extends BaseJson {

    private ActGoodsData data;

    public ActGoodsData getData() {
        return data;
    }

    public void setData(ActGoodsData data) {
        this.data = data;
    }

    public static class ActGoodsData{
        private List<ActGoodsInfo> records;
        /**
         * The total is a string, so a caller that needs a number must parse it and handle a null
         * or non-numeric value.
         */
        private String total;

        public List<ActGoodsInfo> getRecords() {
            return records;
        }

        public void setRecords(List<ActGoodsInfo> records) {
            this.records = records;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }
}
