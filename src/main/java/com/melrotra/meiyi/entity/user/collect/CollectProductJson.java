/*
 * Carries a page of collected products, each record holding only relationId, title and imageUrl
 * strings, reached through getData().getRecords(). Both data and records stay null until set.
 */
package com.melrotra.meiyi.entity.user.collect;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class CollectProductJson extends BaseJson {
    private CollectProductData data;

    public CollectProductData getData() {
        return data;
    }

    public void setData(CollectProductData data) {
        this.data = data;
    }

    public static class CollectProductData {
        private List<CollectProductList> records;

        public List<CollectProductList> getRecords() {
            return records;
        }

        public void setRecords(List<CollectProductList> records) {
            this.records = records;
        }
    }

    /**
     * Unlike CollectGoodsJson.CollectGoodsList, an entry holds only flat strings and no nested
     * object, so title and imageUrl are all there is to show and relationId is its only id field.
     */
    public static class CollectProductList {
        private String relationId;
        private String title;
        private String imageUrl;

        public String getRelationId() {
            return relationId;
        }

        public void setRelationId(String relationId) {
            this.relationId = relationId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
