/*
 * Response for an update check: data carries the string fields isNewestVer, outerVerNum,
 * innerVerNum, description, isCompelUpdate and downloadUrl. Every field, flags included, is a raw
 * string, so callers compare text values themselves, and the data class is Serializable so it can
 * be passed between components.
 */
package com.melrotra.meiyi.entity.common;

import com.melrovel.library.entity.BaseJson;

import java.io.Serializable;

public class UpdateVersionJson extends BaseJson {
    private UpdateVersionData data;

    public UpdateVersionData getData() {
        return data;
    }

    public void setData(UpdateVersionData data) {
        this.data = data;
    }

    public static class UpdateVersionData implements Serializable {
        /**
         * A string rather than a boolean, like isCompelUpdate, so a check must compare against the
         * server's text value, and null means the field was absent.
         */
        private String isNewestVer;
        private String outerVerNum;
        private String innerVerNum;
        private String description;
        private String isCompelUpdate;
        private String downloadUrl;

        public String getIsNewestVer() {
            return isNewestVer;
        }

        public void setIsNewestVer(String isNewestVer) {
            this.isNewestVer = isNewestVer;
        }

        public String getOuterVerNum() {
            return outerVerNum;
        }

        public void setOuterVerNum(String outerVerNum) {
            this.outerVerNum = outerVerNum;
        }

        public String getInnerVerNum() {
            return innerVerNum;
        }

        public void setInnerVerNum(String innerVerNum) {
            this.innerVerNum = innerVerNum;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getIsCompelUpdate() {
            return isCompelUpdate;
        }

        public void setIsCompelUpdate(String isCompelUpdate) {
            this.isCompelUpdate = isCompelUpdate;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }
    }
}
