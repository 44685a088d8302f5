/*
 * Extends BaseJson with data, whose GoodsCommentData holds a records list of GoodsCommentInfo
 * entries.
 */
package com.melrotra.meiyi.entity.mall.comment;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class GoodsCommentJson extends BaseJson {
    private GoodsCommentData data;

    public GoodsCommentData getData() {
        return data;
    }

    public void setData(GoodsCommentData data) {
        this.data = data;
    }

    /**
     * data and records are both null until set, so reading comments takes a null check at each
     * level.
     */
    public static class GoodsCommentData {
        private List<GoodsCommentInfo> records;

        public List<GoodsCommentInfo> getRecords() {
            return records;
        }

        public void setRecords(List<GoodsCommentInfo> records) {
            this.records = records;
        }
    }
}
