/*
 * Shapes a shopping cart as a two-level tree: BaseJson is extended with data, whose records list
 * holds ShoppingCartShop entries, and each shop holds a goodsList of ShoppingCartGoods lines.
 * Shops and lines are plain holders with only getters and setters, so nothing here groups, selects
 * or totals lines. Every value is a String or a list and stays null until set.
 */
package com.melrotra.meiyi.entity.mall.cart;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class ShoppingCartJson extends BaseJson {
    private ShoppingCartData data;

    public ShoppingCartData getData() {
        return data;
    }

    public void setData(ShoppingCartData data) {
        this.data = data;
    }

    public static class ShoppingCartData {
        /**
         * records is a list of shops, not of goods; single lines are reached through each shop's
         * goodsList.
         */
        private List<ShoppingCartShop> records;

        public List<ShoppingCartShop> getRecords() {
            return records;
        }

        public void setRecords(List<ShoppingCartShop> records) {
            this.records = records;
        }
    }

    /**
     * shopId and shopName describe the shop; goodsList holds its cart lines and can be null or
     * empty, so check it before iterating.
     */
    public static class ShoppingCartShop {
        private String shopId;
        private String shopName;
        private List<ShoppingCartGoods> goodsList;

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public List<ShoppingCartGoods> getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(List<ShoppingCartGoods> goodsList) {
            this.goodsList = goodsList;
        }
    }

    /**
     * One cart line. status "0" means the goods can still be bought.
     */
    public static class ShoppingCartGoods {
        /**
         * id and goodId are two separate fields and can hold different values, so one cannot stand
         * in for the other.
         */
        private String id;
        private String goodId;
        private String goodTitle;
        private String ids;
        /**
         * num and money are strings, so quantity changes and price sums must parse them first, for
         * example num "3" to the int 3.
         */
        private String num;
        private String money;
        /**
         * specId, specImg and specTitle carry the line's spec beside the goods fields, so each
         * line holds its own spec data.
         */
        private String specId;
        private String specImg;
        private String specTitle;
        /**
         * status is a String, so a check against "0" must use equals rather than ==.
         */
        private String status;
        private String uid;
        private String createdAt;
        /**
         * Each line carries its own shopId as well as its parent shop's, so a line taken out of
         * its goodsList still names its shop.
         */
        private String shopId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGoodId() {
            return goodId;
        }

        public void setGoodId(String goodId) {
            this.goodId = goodId;
        }

        public String getGoodTitle() {
            return goodTitle;
        }

        public void setGoodTitle(String goodTitle) {
            this.goodTitle = goodTitle;
        }

        public String getIds() {
            return ids;
        }

        public void setIds(String ids) {
            this.ids = ids;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getSpecId() {
            return specId;
        }

        public void setSpecId(String specId) {
            this.specId = specId;
        }

        public String getSpecImg() {
            return specImg;
        }

        public void setSpecImg(String specImg) {
            this.specImg = specImg;
        }

        public String getSpecTitle() {
            return specTitle;
        }

        public void setSpecTitle(String specTitle) {
            this.specTitle = specTitle;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }
    }
}
