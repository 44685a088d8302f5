/*
 * Models the order preview response and the rows built from it. The data object carries coupon,
 * discount, pay and total amounts and a goods count for the whole preview, plus a list of order
 * entries. Each order entry repeats those amounts for itself, adds postage and a shop id and name,
 * and holds its own goods list. Each goods entry also acts as a row in a multi-type list. The
 * three item type constants let one list hold shop header, goods and bottom rows, all built from
 * the goods class.
 */
package com.melrotra.meiyi.entity.mall.order;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class OrderSubmitPreviewJson extends BaseJson {
    /**
     * These are the row kinds for OrderSubmitPreviewGoodsInfo. The constants are declared on the
     * outer class, so the static nested class can use them without a class prefix.
     */
    public static final int ITEM_TYPE_MALL_ORDER_SHOP=1;
    public static final int ITEM_TYPE_MALL_ORDER_GOODS=2;
    public static final int ITEM_TYPE_MALL_ORDER_BOTTOM=3;

    private OrderSubmitPreviewData data;

    public OrderSubmitPreviewData getData() {
        return data;
    }

    public void setData(OrderSubmitPreviewData data) {
        this.data = data;
    }

    /**
     * Top level of the preview. Every amount and the goods count stay strings as received, so any
     * sum or comparison needs parsing first; for example, "12.50" must become a decimal before it
     * is added to another amount.
     */
    public static class OrderSubmitPreviewData{
        /**
         * Coupon id picked by default for the whole preview. Each order entry below also has its
         * own defaultUserCouponId, and nothing here links the two.
         */
        private String defaultUserCouponId;
        private String discountAmount;
        private String payAmount;
        private String totalAmount;
        private String totalGoodsCount;
        /**
         * The setter stores the list reference as given; it stays null when the response omits it,
         * so callers iterating it must check for null.
         */
        private List<OrderSubmitPreviewOrderInfo> prepareOrderList;

        public String getDefaultUserCouponId() {
            return defaultUserCouponId;
        }

        public void setDefaultUserCouponId(String defaultUserCouponId) {
            this.defaultUserCouponId = defaultUserCouponId;
        }

        public String getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(String discountAmount) {
            this.discountAmount = discountAmount;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(String payAmount) {
            this.payAmount = payAmount;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getTotalGoodsCount() {
            return totalGoodsCount;
        }

        public void setTotalGoodsCount(String totalGoodsCount) {
            this.totalGoodsCount = totalGoodsCount;
        }

        public List<OrderSubmitPreviewOrderInfo> getPrepareOrderList() {
            return prepareOrderList;
        }

        public void setPrepareOrderList(List<OrderSubmitPreviewOrderInfo> prepareOrderList) {
            this.prepareOrderList = prepareOrderList;
        }
    }

    /**
     * One order within the preview, tied to a single shop by shopId and shopName. Its amount
     * fields mirror those of the top level, with postage added. No code in this class adds them up
     * or compares them to the top-level values.
     */
    public static class OrderSubmitPreviewOrderInfo{
        private String defaultUserCouponId;
        private String discountAmount;
        private String payAmount;
        /**
         * Postage is a string like the other amounts, and none of the amounts here include or
         * subtract it automatically.
         */
        private String postage;
        private String shopId;
        private String shopName;
        private String totalAmount;
        /**
         * Goods lines for this order only. Its shopId should match the shopId stored on each goods
         * line, but nothing here checks that.
         */
        private List<OrderSubmitPreviewGoodsInfo> prepareOrderGoodsList;

        public String getDefaultUserCouponId() {
            return defaultUserCouponId;
        }

        public void setDefaultUserCouponId(String defaultUserCouponId) {
            this.defaultUserCouponId = defaultUserCouponId;
        }

        public String getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(String discountAmount) {
            this.discountAmount = discountAmount;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(String payAmount) {
            this.payAmount = payAmount;
        }

        public String getPostage() {
            return postage;
        }

        public void setPostage(String postage) {
            this.postage = postage;
        }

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

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public List<OrderSubmitPreviewGoodsInfo> getPrepareOrderGoodsList() {
            return prepareOrderGoodsList;
        }

        public void setPrepareOrderGoodsList(List<OrderSubmitPreviewGoodsInfo> prepareOrderGoodsList) {
            this.prepareOrderGoodsList = prepareOrderGoodsList;
        }
    }

    /**
     * A goods line that is also a list row. The fields from goodsId to title describe the item as
     * the response gives it. tempShopName and tempRemark are never set inside this class and stay
     * null until a caller fills them, for example for a shop header or a bottom row.
     */
    public static class OrderSubmitPreviewGoodsInfo implements MultiItemEntity {
        private String goodsId;
        private String quantity;
        private String shopId;
        private String specificationId;
        private String specificationImageUrl;
        /**
         * The price and quantity are both strings. A line total such as "9.90" times "3" giving
         * 29.70 has to be worked out by the caller after parsing.
         */
        private String specificationPrice;
        private String specificationTitle;
        private String title;

        private String tempShopName;
        private String tempRemark;

        /**
         * The field initializer makes every new instance a goods row unless setItemType changes it
         * later.
         */
        private int itemType=ITEM_TYPE_MALL_ORDER_GOODS;

        /**
         * Stores any int without checking. The value is only checked when getItemType reads it
         * back.
         */
        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getSpecificationId() {
            return specificationId;
        }

        public void setSpecificationId(String specificationId) {
            this.specificationId = specificationId;
        }

        public String getSpecificationImageUrl() {
            return specificationImageUrl;
        }

        public void setSpecificationImageUrl(String specificationImageUrl) {
            this.specificationImageUrl = specificationImageUrl;
        }

        public String getSpecificationPrice() {
            return specificationPrice;
        }

        public void setSpecificationPrice(String specificationPrice) {
            this.specificationPrice = specificationPrice;
        }

        public String getSpecificationTitle() {
            return specificationTitle;
        }

        public void setSpecificationTitle(String specificationTitle) {
            this.specificationTitle = specificationTitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTempShopName() {
            return tempShopName;
        }

        public void setTempShopName(String tempShopName) {
            this.tempShopName = tempShopName;
        }

        public String getTempRemark() {
            return tempRemark;
        }

        public void setTempRemark(String tempRemark) {
            this.tempRemark = tempRemark;
        }

        /**
         * Returns only the three row constants. Any other stored value, for example 0 or 4, comes
         * back as -404, a value that matches none of the known row kinds, so the adapter gets one
         * fallback for all of them.
         */
        @Override
        public int getItemType() {
            if(itemType==ITEM_TYPE_MALL_ORDER_SHOP||itemType==ITEM_TYPE_MALL_ORDER_GOODS||itemType==ITEM_TYPE_MALL_ORDER_BOTTOM){
                return itemType;
            }else {
                return -404;
            }
        }
    }
}
