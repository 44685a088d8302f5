/*
 * Response holding the region tree for address pickers: each top entry is a province whose
 * children are its cities, whose children are in turn districts, and every node shows its name
 * through both getPickerViewText and toString.
 */
package com.melrotra.meiyi.entity.common;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class ProvinceCityDistrictJson extends BaseJson {
    private List<ProvinceCityDistrictInfo> data;

    public List<ProvinceCityDistrictInfo> getData() {
        return data;
    }

    public void setData(List<ProvinceCityDistrictInfo> data) {
        this.data = data;
    }

    /**
     * A province, city or district; childList holds the next level down.
     */
    public static class ProvinceCityDistrictInfo {
        private String name;
        /**
         * May be null when the data gives no further level; nothing here replaces it with an empty
         * list, so callers check before descending.
         */
        private List<ProvinceCityDistrictInfo> childList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ProvinceCityDistrictInfo> getChildList() {
            return childList;
        }

        public void setChildList(List<ProvinceCityDistrictInfo> childList) {
            this.childList = childList;
        }

        /**
         * Returns the same as toString: the name, or null if unset.
         */
        public String getPickerViewText() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
