/*
 * Holds a page of after-sales records. The three types nest strictly from outside in: one
 * MallOrderAfterSalesData holds a records list of MallOrderAfterSalesInfo, and each record holds
 * at most one MallOrderAfterSalesGoodsInfo in shopOrderGoods. No field has a default, so every
 * reference, data and records included, is null until set, and a reader must check each level
 * before going down to the next. Amounts, counts, dates and states are all kept as strings,
 * exactly as set, and nothing here parses or checks them.
 */
package com.melrotra.meiyi.entity.mall.order;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class MallOrderAfterSalesJson extends BaseJson {
    private MallOrderAfterSalesData data;

    public MallOrderAfterSalesData getData() {
        return data;
    }

    public void setData(MallOrderAfterSalesData data) {
        this.data = data;
    }

    public static class MallOrderAfterSalesData {
        private List<MallOrderAfterSalesInfo> records;

        /**
         * Returns the stored list itself rather than a copy, so adding or removing records through
         * it changes this object.
         */
        public List<MallOrderAfterSalesInfo> getRecords() {
            return records;
        }

        public void setRecords(List<MallOrderAfterSalesInfo> records) {
            this.records = records;
        }
    }

    /**
     * One after-sales record. status, tuiMoney and feedbackType are plain strings, so any test on
     * them is a string comparison, and a missing value stays null rather than empty.
     */
    public static class MallOrderAfterSalesInfo {
        private String id;
        private String orderGoodId;
        private String status;
        private String createdAt;
        private String tuiMoney;
        private String feedbackType;
        private String reason;
        private String consignee;
        private String userPhone;
        /**
         * May be null as well as empty; getImgList hands back the same list that was set, not a
         * copy.
         */
        private List<String> imgList;
        private MallOrderAfterSalesGoodsInfo shopOrderGoods;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrderGoodId() {
            return orderGoodId;
        }

        public void setOrderGoodId(String orderGoodId) {
            this.orderGoodId = orderGoodId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getTuiMoney() {
            return tuiMoney;
        }

        public void setTuiMoney(String tuiMoney) {
            this.tuiMoney = tuiMoney;
        }

        public String getFeedbackType() {
            return feedbackType;
        }

        public void setFeedbackType(String feedbackType) {
            this.feedbackType = feedbackType;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public List<String> getImgList() {
            return imgList;
        }

        public void setImgList(List<String> imgList) {
            this.imgList = imgList;
        }

        public MallOrderAfterSalesGoodsInfo getShopOrderGoods() {
            return shopOrderGoods;
        }

        public void setShopOrderGoods(MallOrderAfterSalesGoodsInfo shopOrderGoods) {
            this.shopOrderGoods = shopOrderGoods;
        }
    }

    /**
     * Goods summary embedded in one record. Its fields share names with MallOrderGoodsInfo, but it
     * is a separate type with no link to that class.
     */
    public static class MallOrderAfterSalesGoodsInfo {
        private String goodImg;
        private String title;
        private String specKey;
        private String money;
        private String originalPrice;
        private String goodNum;

        public String getGoodImg() {
            return goodImg;
        }

        public void setGoodImg(String goodImg) {
            this.goodImg = goodImg;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSpecKey() {
            return specKey;
        }

        public void setSpecKey(String specKey) {
            this.specKey = specKey;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public String getGoodNum() {
            return goodNum;
        }

        public void setGoodNum(String goodNum) {
            this.goodNum = goodNum;
        }
    }
}
