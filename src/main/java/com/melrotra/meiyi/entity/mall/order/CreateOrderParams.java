/*
 * Builds the request body for creating an order for one shop: a shop id, a user coupon id, a memo
 * and the list of goods lines to buy. The outer class and CreateOrderGoods both take every field
 * in their constructors and also expose setters, so a caller can replace any value after building
 * the object.
 */
package com.melrotra.meiyi.entity.mall.order;

import java.util.List;

public class CreateOrderParams {
    private String shopId;
    private String userCouponId;
    private String memo;
    /**
     * The constructor and setter store the list reference as given, without copying it, so later
     * changes the caller makes to that list show up here.
     */
    private List<CreateOrderGoods> prepareOrderGoodsList;

    /**
     * No argument is checked, so nulls are stored as they are and go out with the object.
     */
    public CreateOrderParams(String shopId, String userCouponId, String memo, List<CreateOrderGoods> prepareOrderGoodsList) {
        this.shopId = shopId;
        this.userCouponId = userCouponId;
        this.memo = memo;
        this.prepareOrderGoodsList = prepareOrderGoodsList;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(String userCouponId) {
        this.userCouponId = userCouponId;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public List<CreateOrderGoods> getPrepareOrderGoodsList() {
        return prepareOrderGoodsList;
    }

    public void setPrepareOrderGoodsList(List<CreateOrderGoods> prepareOrderGoodsList) {
        this.prepareOrderGoodsList = prepareOrderGoodsList;
    }

    /**
     * One goods line of the order: a goods id, the chosen specification id and a quantity.
     */
    public static class CreateOrderGoods{
        private String goodsId;
        private String specificationId;
        /**
         * Quantity is a string, so a caller holding an int such as 2 must turn it into "2" before
         * building the line.
         */
        private String quantity;

        public CreateOrderGoods(String goodsId, String specificationId, String quantity) {
            this.goodsId = goodsId;
            this.specificationId = specificationId;
            this.quantity = quantity;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getSpecificationId() {
            return specificationId;
        }

        public void setSpecificationId(String specificationId) {
            this.specificationId = specificationId;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }
    }


}
