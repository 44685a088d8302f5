/*
 * Bundles one goods for purchase. It holds the id, title, cover, both prices and banners. The spec
 * groups and combinations use GoodsInfo's nested spec types, the purchase counts are ints, and the
 * current spec choices are SkuChooseSpec entries. The class and every element type it holds
 * implement Serializable.
 */
package com.melrotra.meiyi.entity.mall.goods;

import java.io.Serializable;
import java.util.List;

/**
 * What the add-to-cart dialog needs of a goods. A limit of 0 or less means no purchase limit.
 */
public class GoodsParams implements Serializable {
    private String id;
    private String title;
    private String cover;
    private String money;
    private String oldMoney;
    private List<String> bannerList;
    private List<GoodsInfo.GoodsInfoSkuList> skuList;
    private List<GoodsInfo.GoodsInfoSkuSpecs> specPrice;
    /**
     * limitBuyNum and haveBuyNum are ints that default to 0, so a GoodsParams whose limit was
     * never set has no purchase limit. haveBuyNum is an int here but a String in GoodsInfo, so
     * copying it across needs parsing.
     */
    private int limitBuyNum;
    private int haveBuyNum;
    /**
     * chooseSpecIdList holds SkuChooseSpec objects rather than id strings, and it is null until
     * set.
     */
    private List<SkuChooseSpec> chooseSpecIdList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOldMoney() {
        return oldMoney;
    }

    public void setOldMoney(String oldMoney) {
        this.oldMoney = oldMoney;
    }

    public void setBannerList(List<String> bannerList) {
        this.bannerList = bannerList;
    }

    public List<GoodsInfo.GoodsInfoSkuList> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<GoodsInfo.GoodsInfoSkuList> skuList) {
        this.skuList = skuList;
    }

    public List<GoodsInfo.GoodsInfoSkuSpecs> getSpecPrice() {
        return specPrice;
    }

    public void setSpecPrice(List<GoodsInfo.GoodsInfoSkuSpecs> specPrice) {
        this.specPrice = specPrice;
    }

    public int getLimitBuyNum() {
        return limitBuyNum;
    }

    public void setLimitBuyNum(int limitBuyNum) {
        this.limitBuyNum = limitBuyNum;
    }

    public int getHaveBuyNum() {
        return haveBuyNum;
    }

    public void setHaveBuyNum(int haveBuyNum) {
        this.haveBuyNum = haveBuyNum;
    }

    public List<SkuChooseSpec> getChooseSpecIdList() {
        return chooseSpecIdList;
    }

    public void setChooseSpecIdList(List<SkuChooseSpec> chooseSpecIdList) {
        this.chooseSpecIdList = chooseSpecIdList;
    }
}
