/*
 * Holds one order's detail: data is a single MallOrderInfoData, not a page of records, and carries
 * the order state, amounts, receiver fields and goods lines. The goods lines use
 * MallOrderGoodsInfo and the payment proof uses MallOrderVoucher, so one object graph links the
 * order to both. Apart from those links and the list, every value is a string with no parsing,
 * defaults or checks. Callers must therefore test for null at each step, starting with getData
 * itself.
 */
package com.melrotra.meiyi.entity.mall.order;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class MallOrderInfoJson extends BaseJson {
    private MallOrderInfoData data;

    public MallOrderInfoData getData() {
        return data;
    }

    public void setData(MallOrderInfoData data) {
        this.data = data;
    }

    /**
     * Only plain accessors exist, so nothing keeps status, payType, overTime and okTime consistent
     * with each other; that rests on whoever fills the object.
     */
    public static class MallOrderInfoData {
        private String id;
        private String status;
        private String payType;
        /**
         * Stays null when no proof is set, so reading the proof's status needs a null check first.
         */
        private MallOrderVoucher shopVoucher;
        private String overTime;
        private String okTime;
        private String isReview;
        /**
         * originalPrice and totalAmount are both strings; any difference shown between them has to
         * be computed by the caller after parsing both.
         */
        private String originalPrice;
        private String totalAmount;
        private String buyerContent;
        private String name;
        private String phone;
        private String address;
        private String num;
        private String createdAt;
        /**
         * getOrderGoodsList returns the stored list itself. A change made through it, such as
         * setting an element's tempIsCheck, is seen by every holder of this object.
         */
        private List<MallOrderGoodsInfo> orderGoodsList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public MallOrderVoucher getShopVoucher() {
            return shopVoucher;
        }

        public void setShopVoucher(MallOrderVoucher shopVoucher) {
            this.shopVoucher = shopVoucher;
        }

        public String getOverTime() {
            return overTime;
        }

        public void setOverTime(String overTime) {
            this.overTime = overTime;
        }

        public String getOkTime() {
            return okTime;
        }

        public void setOkTime(String okTime) {
            this.okTime = okTime;
        }

        public String getIsReview() {
            return isReview;
        }

        public void setIsReview(String isReview) {
            this.isReview = isReview;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getBuyerContent() {
            return buyerContent;
        }

        public void setBuyerContent(String buyerContent) {
            this.buyerContent = buyerContent;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public List<MallOrderGoodsInfo> getOrderGoodsList() {
            return orderGoodsList;
        }

        public void setOrderGoodsList(List<MallOrderGoodsInfo> orderGoodsList) {
            this.orderGoodsList = orderGoodsList;
        }
    }
}
