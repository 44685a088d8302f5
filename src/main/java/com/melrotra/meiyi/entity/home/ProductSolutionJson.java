/*
 * Extends BaseJson with data, whose ProductSolutionData holds a records list of
 * ProductSolutionInfo items. Each item is a flat set of strings plus a list of image paths, and
 * every value stays null until its setter runs.
 */
package com.melrotra.meiyi.entity.home;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class ProductSolutionJson extends BaseJson {
    private ProductSolutionData data;

    public ProductSolutionData getData() {
        return data;
    }

    public void setData(ProductSolutionData data) {
        this.data = data;
    }

    public static class ProductSolutionData {
        private List<ProductSolutionInfo> records;

        public List<ProductSolutionInfo> getRecords() {
            return records;
        }

        public void setRecords(List<ProductSolutionInfo> records) {
            this.records = records;
        }
    }

    /**
     * lookNumber is a String, so showing or comparing it as a number needs parsing first.
     */
    public static class ProductSolutionInfo {
        private String id;
        private String title;
        private String solutionType;
        private String lookNumber;
        /**
         * imageStoragePath is a list, so one solution can carry several image paths; it can be
         * null or empty, so check it before reading its first entry.
         */
        private List<String> imageStoragePath;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSolutionType() {
            return solutionType;
        }

        public void setSolutionType(String solutionType) {
            this.solutionType = solutionType;
        }

        public String getLookNumber() {
            return lookNumber;
        }

        public void setLookNumber(String lookNumber) {
            this.lookNumber = lookNumber;
        }

        public List<String> getImageStoragePath() {
            return imageStoragePath;
        }

        public void setImageStoragePath(List<String> imageStoragePath) {
            this.imageStoragePath = imageStoragePath;
        }
    }
}
