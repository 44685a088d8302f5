/*
 * Wraps a response whose data nests a records list of GoodsInfo. Unlike the act goods wrapper,
 * this data object has no total field.
 */
package com.melrotra.meiyi.entity.mall.goods;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class GoodsListJson extends BaseJson {

    private GoodsListData data;

    public GoodsListData getData() {
        return data;
    }

    public void setData(GoodsListData data) {
        this.data = data;
    }

    /**
     * The extra level puts the records under data.records rather than directly in data.
     */
    public static class GoodsListData{
        private List<GoodsInfo> records;

        public List<GoodsInfo> getRecords() {
            return records;
        }

        public void setRecords(List<GoodsInfo> records) {
            this.records = records;
        }
    }
}
