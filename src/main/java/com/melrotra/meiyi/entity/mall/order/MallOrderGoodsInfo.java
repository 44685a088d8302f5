/*
 * Carries one goods line, with every business value, prices and quantities included, kept as a
 * string exactly as set and never parsed or checked here. The only non-string field is
 * tempIsCheck, which list code can flip without touching anything else. Several types in the
 * package use this class as the element of their goods lists: the order detail's orderGoodsList,
 * an order row's orderGoodsList and tempGoods, and the preview's payGoodsVoList. A change to a
 * field therefore affects all of them.
 */
package com.melrotra.meiyi.entity.mall.order;

/**
 * One goods line of a mall order. tempIsCheck is the client's choice in the refund list.
 */
public class MallOrderGoodsInfo {
    private String id;
    private String orderId;
    private String goodId;
    private String goodStatus;
    /**
     * isAfter and isReview are string flags, compared as text, and stay null when never set.
     */
    private String isAfter;
    private String goodImg;
    private String title;
    private String specKey;
    private String sku;
    private String specId;
    private String status;
    /**
     * unitMoney and unitOriginalPrice sit beside money and originalPrice as separate strings. Any
     * arithmetic between them is up to the caller, who must parse them and handle null or
     * non-numeric text.
     */
    private String unitMoney;
    private String unitOriginalPrice;
    private String money;
    private String originalPrice;
    private String goodNum;
    private String isReview;
    /**
     * Being a primitive boolean, it starts false, so every goods line is unchecked until
     * setTempIsCheck(true) is called; it can never be null.
     */
    private boolean tempIsCheck;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getGoodStatus() {
        return goodStatus;
    }

    public void setGoodStatus(String goodStatus) {
        this.goodStatus = goodStatus;
    }

    public String getIsAfter() {
        return isAfter;
    }

    public void setIsAfter(String isAfter) {
        this.isAfter = isAfter;
    }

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

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSpecId() {
        return specId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUnitMoney() {
        return unitMoney;
    }

    public void setUnitMoney(String unitMoney) {
        this.unitMoney = unitMoney;
    }

    public String getUnitOriginalPrice() {
        return unitOriginalPrice;
    }

    public void setUnitOriginalPrice(String unitOriginalPrice) {
        this.unitOriginalPrice = unitOriginalPrice;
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

    public String getIsReview() {
        return isReview;
    }

    public void setIsReview(String isReview) {
        this.isReview = isReview;
    }

    public boolean isTempIsCheck() {
        return tempIsCheck;
    }

    public void setTempIsCheck(boolean tempIsCheck) {
        this.tempIsCheck = tempIsCheck;
    }
}
