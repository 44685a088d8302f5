/*
 * Wraps a response whose data is a nested object holding a records list of MallGoodsInfo, the
 * multi-type mall row model.
 */
package com.melrotra.meiyi.entity.mall;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class MallGoodsListJson extends BaseJson {

    private MallGoodsListData data;

    public MallGoodsListData getData() {
        return data;
    }

    public void setData(MallGoodsListData data) {
        this.data = data;
    }

    /**
     * Adds a level between data and the list, so the records sit under data.records rather than
     * directly in data.
     */
    public static class MallGoodsListData{
        private List<MallGoodsInfo> records;

        public List<MallGoodsInfo> getRecords() {
            return records;
        }

        public void setRecords(List<MallGoodsInfo> records) {
            this.records = records;
        }
    }
}
