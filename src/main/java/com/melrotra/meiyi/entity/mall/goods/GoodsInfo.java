/*
 * Holds one goods record. Its identity, text, media, prices, counts, flags and timestamps are
 * strings, the collect flag is a boolean, and there are three nested lists. shopGoodServices holds
 * GoodsInfoService titles, and skuList holds the spec groups with their values. specPrice holds
 * GoodsInfoSkuSpecs combinations, whose spec strings join those value ids. GoodsInfo itself is not
 * Serializable, but its three spec classes are, and the Serializable GoodsParams stores skuList
 * and specPrice lists of those types.
 */
package com.melrotra.meiyi.entity.mall.goods;

import java.io.Serializable;
import java.util.List;

public class GoodsInfo {
    /**
     * id and ids are two distinct string fields; this class neither links them nor derives one
     * from the other.
     */
    private String id;
    private String ids;
    private String title;
    private String subTitle;
    /**
     * cover, video and banner are single strings while bannerList holds several, so a goods can
     * carry one banner string and a list at the same time.
     */
    private String cover;
    private String video;
    private String banner;
    private List<String> bannerList;
    private String goodInfo;
    /**
     * categoryId and categoryTitle sit on the goods itself, so a reader gets them without going
     * through GoodsCategoryInfo.
     */
    private String categoryId;
    private String categoryTitle;
    /**
     * money and oldMoney are strings, so parse them before comparing: as text "9.00" sorts after
     * "10.00" because '9' comes after '1', while the numbers 9.00 and 10.00 order the other way.
     */
    private String money;
    private String oldMoney;
    /**
     * num, buyNum, haveBuyNum, monthlySales and storeCount are held as strings. GoodsParams takes
     * haveBuyNum as an int, so moving it there needs parsing, such as "2" to 2, and
     * Integer.parseInt throws on non-numeric text.
     */
    private String num;
    private String buyNum;
    private String haveBuyNum;
    private String monthlySales;
    private String storeCount;
    /**
     * integral, score, totalEvaluate and feedbackRate are kept as raw strings, with no parsing or
     * range check here.
     */
    private String integral;
    private String score;
    private String totalEvaluate;
    private String feedbackRate;
    /**
     * postage, purchase, ladder and time are stored untouched; this class gives them no meaning
     * beyond their text.
     */
    private String postage;
    private String purchase;
    private String ladder;
    private String time;
    /**
     * isHot, status and del are strings rather than booleans, so checks on them must compare text,
     * not truth values.
     */
    private String isHot;
    /**
     * isCollect is the only boolean field and defaults to false; its getter is isIsCollect, so
     * there is no isCollect() to call.
     */
    private boolean isCollect;
    private String sortType;
    private String status;
    private String del;
    /**
     * serviceId is a single string separate from the shopGoodServices list, and nothing here keeps
     * the two in step.
     */
    private String serviceId;
    private String createdAt;
    /**
     * All three lists stay null until set, so check each one before iterating.
     */
    private List<GoodsInfoService> shopGoodServices;
    /**
     * specPrice entries refer to skuList values through the ids joined in their spec string: a
     * group with child ids 5 and 6 and another with 12 gives combinations such as "5-12" and
     * "6-12".
     */
    private List<GoodsInfoSkuList> skuList;
    private List<GoodsInfoSkuSpecs> specPrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public List<String> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<String> bannerList) {
        this.bannerList = bannerList;
    }

    public String getGoodInfo() {
        return goodInfo;
    }

    public void setGoodInfo(String goodInfo) {
        this.goodInfo = goodInfo;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public String getHaveBuyNum() {
        return haveBuyNum;
    }

    public void setHaveBuyNum(String haveBuyNum) {
        this.haveBuyNum = haveBuyNum;
    }

    public String getMonthlySales() {
        return monthlySales;
    }

    public void setMonthlySales(String monthlySales) {
        this.monthlySales = monthlySales;
    }

    public String getStoreCount() {
        return storeCount;
    }

    public void setStoreCount(String storeCount) {
        this.storeCount = storeCount;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTotalEvaluate() {
        return totalEvaluate;
    }

    public void setTotalEvaluate(String totalEvaluate) {
        this.totalEvaluate = totalEvaluate;
    }

    public String getFeedbackRate() {
        return feedbackRate;
    }

    public void setFeedbackRate(String feedbackRate) {
        this.feedbackRate = feedbackRate;
    }

    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public String getPurchase() {
        return purchase;
    }

    public void setPurchase(String purchase) {
        this.purchase = purchase;
    }

    public String getLadder() {
        return ladder;
    }

    public void setLadder(String ladder) {
        this.ladder = ladder;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public boolean isIsCollect() {
        return isCollect;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDel() {
        return del;
    }

    public void setDel(String del) {
        this.del = del;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public List<GoodsInfoService> getShopGoodServices() {
        return shopGoodServices;
    }

    public void setShopGoodServices(List<GoodsInfoService> shopGoodServices) {
        this.shopGoodServices = shopGoodServices;
    }

    public List<GoodsInfoSkuList> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<GoodsInfoSkuList> skuList) {
        this.skuList = skuList;
    }

    public List<GoodsInfoSkuSpecs> getSpecPrice() {
        return specPrice;
    }

    public void setSpecPrice(List<GoodsInfoSkuSpecs> specPrice) {
        this.specPrice = specPrice;
    }

    /**
     * Pairs attr with attrValue, both plain strings; unlike the spec classes, this type is not
     * Serializable.
     */
    public static class GoodsInfoAttrInfo {
        private String attr;
        private String attrValue;

        public String getAttr() {
            return attr;
        }

        public void setAttr(String attr) {
            this.attr = attr;
        }

        public String getAttrValue() {
            return attrValue;
        }

        public void setAttrValue(String attrValue) {
            this.attrValue = attrValue;
        }
    }

    /**
     * Carries one service title and is the element type of shopGoodServices; it is not
     * Serializable.
     */
    public static class GoodsInfoService {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * One spec group, such as colour, with its values in child.
     */
    public static class GoodsInfoSkuList implements Serializable {
        private String id;
        private String title;
        /**
         * child holds this group's values, and their ids are what a GoodsInfoSkuSpecs spec string
         * joins.
         */
        private List<GoodsInfoSkuChild> child;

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

        public List<GoodsInfoSkuChild> getChild() {
            return child;
        }

        public void setChild(List<GoodsInfoSkuChild> child) {
            this.child = child;
        }
    }

    /**
     * One value inside a GoodsInfoSkuList group; its id is the part that a spec string joins, and
     * title is its text.
     */
    public static class GoodsInfoSkuChild implements Serializable {
        private String id;
        private String title;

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
    }

    /**
     * One spec combination; spec is its value ids joined with "-", such as "5-12".
     */
    public static class GoodsInfoSkuSpecs implements Serializable {
        private String id;
        /**
         * spec is compared as text, so "5-12" and "12-5" are different keys, and a lookup must
         * join ids in the same order that built the stored string.
         */
        private String spec;
        /**
         * price, oldPrice and storeCount are strings, so stock checks and price math need parsing
         * first, as with GoodsInfo's money.
         */
        private String price;
        private String oldPrice;
        /**
         * specImg and specTitle let one combination carry its own image string and title, apart
         * from the goods cover.
         */
        private String specImg;
        private String storeCount;
        private String specTitle;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOldPrice() {
            return oldPrice;
        }

        public void setOldPrice(String oldPrice) {
            this.oldPrice = oldPrice;
        }

        public String getSpecImg() {
            return specImg;
        }

        public void setSpecImg(String specImg) {
            this.specImg = specImg;
        }

        public String getStoreCount() {
            return storeCount;
        }

        public void setStoreCount(String storeCount) {
            this.storeCount = storeCount;
        }

        public String getSpecTitle() {
            return specTitle;
        }

        public void setSpecTitle(String specTitle) {
            this.specTitle = specTitle;
        }
    }
}
