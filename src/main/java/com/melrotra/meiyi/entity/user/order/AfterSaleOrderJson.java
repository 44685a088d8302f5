/*
 * Carries a page of after-sale requests, each a summary with id, name, picture, price, time and
 * three state strings, reached through getData().getRecords(). Its AfterSaleOrderInfo is a
 * separate class from the one of the same simple name in AfterSaleOrderInfoJson: name and
 * mainPicture here stand where productName and productImg stand there.
 */
package com.melrotra.meiyi.entity.user.order;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class AfterSaleOrderJson extends BaseJson {
    private AfterSaleOrderData data;

    public AfterSaleOrderData getData() {
        return data;
    }

    public void setData(AfterSaleOrderData data) {
        this.data = data;
    }

    public static class AfterSaleOrderData {
        private List<AfterSaleOrderInfo> records;

        public List<AfterSaleOrderInfo> getRecords() {
            return records;
        }

        public void setRecords(List<AfterSaleOrderInfo> records) {
            this.records = records;
        }
    }

    /**
     * Only this summary has an id field; the detail class of the same simple name has none and
     * carries productId instead.
     */
    public static class AfterSaleOrderInfo {
        private String id;
        private String name;
        private String mainPicture;
        /**
         * A string like every field here, so totals or sorting by price need parsing, which fails
         * on null or non-numeric text.
         */
        private String orderPrice;
        private String createTime;
        private String applyState;
        private String afterSalesState;
        private String afterType;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMainPicture() {
            return mainPicture;
        }

        public void setMainPicture(String mainPicture) {
            this.mainPicture = mainPicture;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        public void setOrderPrice(String orderPrice) {
            this.orderPrice = orderPrice;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getApplyState() {
            return applyState;
        }

        public void setApplyState(String applyState) {
            this.applyState = applyState;
        }

        public String getAfterSalesState() {
            return afterSalesState;
        }

        public void setAfterSalesState(String afterSalesState) {
            this.afterSalesState = afterSalesState;
        }

        public String getAfterType() {
            return afterType;
        }

        public void setAfterType(String afterType) {
            this.afterType = afterType;
        }
    }
}
