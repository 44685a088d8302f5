/*
 * Maps a page of the user's purchase requests: data wraps a records list of PurchaseListInfo. Each
 * request has a description, a status and one time field per stage, all strings, so readers pick
 * the time to show from the status.
 */
package com.melrotra.meiyi.entity.user.purchase;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class PurchaseListJson extends BaseJson {
    private PurchaseListData data;

    public PurchaseListData getData() {
        return data;
    }

    public void setData(PurchaseListData data) {
        this.data = data;
    }

    public static class PurchaseListData {
        /**
         * The requests of one page; null or empty when the user has none.
         */
        private List<PurchaseListInfo> records;

        public List<PurchaseListInfo> getRecords() {
            return records;
        }

        public void setRecords(List<PurchaseListInfo> records) {
            this.records = records;
        }
    }

    /**
     * status is the step reached (1 to 5); each step has its own time.
     */
    public static class PurchaseListInfo {
        private String description;
        /**
         * Creation time of the request, separate from the stage times below.
         */
        private String createTime;
        /**
         * Kept as text, so callers compare it as a string such as "3" rather than as a number.
         */
        private String status;
        /**
         * This stage time and the ones after it arrive as text and are not checked against status
         * here, so a stage not yet reached may carry a null time.
         */
        private String publishTime;
        private String lookTime;
        private String connectTime;
        private String orderTime;
        private String successTime;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public String getLookTime() {
            return lookTime;
        }

        public void setLookTime(String lookTime) {
            this.lookTime = lookTime;
        }

        public String getConnectTime() {
            return connectTime;
        }

        public void setConnectTime(String connectTime) {
            this.connectTime = connectTime;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public String getSuccessTime() {
            return successTime;
        }

        public void setSuccessTime(String successTime) {
            this.successTime = successTime;
        }
    }
}
