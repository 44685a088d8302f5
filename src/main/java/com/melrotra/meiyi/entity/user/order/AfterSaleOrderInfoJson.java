/*
 * Carries the details of one after-sale request: data holds an AfterSaleOrderInfo with its three
 * states, the product, the problem text, the contact and the pictures. That nested
 * AfterSaleOrderInfo shares its simple name with AfterSaleOrderJson.AfterSaleOrderInfo in the same
 * package, yet the two are separate classes with different fields. Code that uses both has to
 * qualify them by outer class, as AfterSaleOrderInfoJson.AfterSaleOrderInfo, or the wrong one is
 * picked.
 */
package com.melrotra.meiyi.entity.user.order;

import com.melrovel.library.entity.BaseJson;

public class AfterSaleOrderInfoJson extends BaseJson {
    private AfterSaleOrderInfo data;

    public AfterSaleOrderInfo getData() {
        return data;
    }

    public void setData(AfterSaleOrderInfo data) {
        this.data = data;
    }

    /**
     * imgs is a ";"-separated list of picture urls.
     */
    public static class AfterSaleOrderInfo {
        /**
         * applyState, afterSalesState and afterType are three separate status strings; this class
         * assigns no values to them and ties none of them to another.
         */
        private String applyState;
        private String afterSalesState;
        private String afterType;
        private String createTime;
        private String productId;
        private String productName;
        /**
         * A single picture url, apart from imgs, which may hold several.
         */
        private String productImg;
        /**
         * Text, so arithmetic needs parsing, for example new BigDecimal("12.50"); a null throws
         * NullPointerException and non-numeric text throws NumberFormatException.
         */
        private String orderPrice;
        private String problem;
        private String userName;
        private String phone;
        private String company;
        /**
         * A value such as "a.jpg;b.jpg" lists two pictures; nothing here splits it or checks the
         * parts, so that falls to the reader.
         */
        private String imgs;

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

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductImg() {
            return productImg;
        }

        public void setProductImg(String productImg) {
            this.productImg = productImg;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        public void setOrderPrice(String orderPrice) {
            this.orderPrice = orderPrice;
        }

        public String getProblem() {
            return problem;
        }

        public void setProblem(String problem) {
            this.problem = problem;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getImgs() {
            return imgs;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }
    }
}
