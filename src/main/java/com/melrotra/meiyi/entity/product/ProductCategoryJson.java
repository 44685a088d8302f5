/*
 * Holds the category tree as a list in data. Each ProductCategory can hold child categories of the
 * same type in list, so the tree may go as deep as the data does.
 */
package com.melrotra.meiyi.entity.product;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class ProductCategoryJson extends BaseJson {
    private List<ProductCategory> data;

    public List<ProductCategory> getData() {
        return data;
    }

    public void setData(List<ProductCategory> data) {
        this.data = data;
    }

    /**
     * A product category; list holds its sub categories.
     */
    public static class ProductCategory {
        private String id;
        private String typeName;
        /**
         * May be null, so code walking the tree checks it before going down a level; getList
         * returns the stored list, not a copy.
         */
        private List<ProductCategory> list;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public List<ProductCategory> getList() {
            return list;
        }

        public void setList(List<ProductCategory> list) {
            this.list = list;
        }
    }
}
