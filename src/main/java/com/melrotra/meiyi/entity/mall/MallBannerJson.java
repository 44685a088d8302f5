/*
 * Extends BaseJson with data, whose MallBannerData holds a records list of MallBannerInfo items.
 * Each item pairs a banner string with type, parameter and title strings.
 */
package com.melrotra.meiyi.entity.mall;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class MallBannerJson extends BaseJson {
    private MallBannerData data;

    public MallBannerData getData() {
        return data;
    }

    public void setData(MallBannerData data) {
        this.data = data;
    }

    public static class MallBannerData {
        private List<MallBannerInfo> records;

        public List<MallBannerInfo> getRecords() {
            return records;
        }

        public void setRecords(List<MallBannerInfo> records) {
            this.records = records;
        }
    }

    /**
     * No field is required; an item with a null banner still constructs and reads back null.
     */
    public static class MallBannerInfo {
        private String banner;
        /**
         * type is a String, not an enum, so nothing here limits it to known values; parameter is
         * kept beside it unchanged.
         */
        private String type;
        private String parameter;
        private String title;

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getParameter() {
            return parameter;
        }

        public void setParameter(String parameter) {
            this.parameter = parameter;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
