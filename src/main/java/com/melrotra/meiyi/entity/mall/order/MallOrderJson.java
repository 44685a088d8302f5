/*
 * Holds a page of orders in data.records and lets each order act as a row of a multi-type list
 * from the BaseRecyclerViewAdapterHelper library. That library asks getItemType for the row kind.
 * This lets one MallOrderList be cloned, with each clone given its own itemType and tempGoods.
 * Because clone is a shallow copy, all clones of an order share the same orderGoodsList and
 * shopVoucher objects.
 */
package com.melrotra.meiyi.entity.mall.order;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class MallOrderJson extends BaseJson {
    private MallOrderData data;

    public MallOrderData getData() {
        return data;
    }

    public void setData(MallOrderData data) {
        this.data = data;
    }

    public static class MallOrderData {
        private List<MallOrderList> records;

        public List<MallOrderList> getRecords() {
            return records;
        }

        public void setRecords(List<MallOrderList> records) {
            this.records = records;
        }
    }

    /**
     * One order. The list shows it as a header row (1), a row per goods (2) holding that goods in
     * tempGoods, and a footer row (3), each a clone.
     */
    public static class MallOrderList implements MultiItemEntity, Cloneable {
        private String id;
        private String shopName;
        private String status;
        private String payType;
        private String isReview;
        private String totalAmount;
        private MallOrderVoucher shopVoucher;
        private List<MallOrderGoodsInfo> orderGoodsList;
        /**
         * Each goods row sets this on its own clone; the setter replaces only that clone's
         * reference, so the other rows keep theirs.
         */
        private MallOrderGoodsInfo tempGoods;
        /**
         * Starts at 1, so an order that never had setItemType called reports itself as a header
         * row.
         */
        private int itemType = 1;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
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

        public String getIsReview() {
            return isReview;
        }

        public void setIsReview(String isReview) {
            this.isReview = isReview;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public MallOrderVoucher getShopVoucher() {
            return shopVoucher;
        }

        public void setShopVoucher(MallOrderVoucher shopVoucher) {
            this.shopVoucher = shopVoucher;
        }

        public List<MallOrderGoodsInfo> getOrderGoodsList() {
            return orderGoodsList;
        }

        public void setOrderGoodsList(List<MallOrderGoodsInfo> orderGoodsList) {
            this.orderGoodsList = orderGoodsList;
        }

        public MallOrderGoodsInfo getTempGoods() {
            return tempGoods;
        }

        public void setTempGoods(MallOrderGoodsInfo tempGoods) {
            this.tempGoods = tempGoods;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        /**
         * Object.clone copies each field by reference, so orderGoodsList, shopVoucher and
         * tempGoods point to the same objects in the copy. Editing one of those objects, such as
         * checking a goods line, shows in every row built from the order. The class implements
         * Cloneable, so the declared exception is never thrown.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
