/*
 * Holds the parsed result of an order search as a list of orders, each carrying its materials and
 * shipping entries. SearchOrderInfo implements the adapter library's MultiItemEntity, so
 * getItemType picks the row layout for whatever list shows it. One order can be spread over
 * several rows by cloning it and setting itemType and tempProductInfo on each copy. Object.clone
 * makes a shallow copy, so every row made from one order shares the same strings, lists and
 * product objects.
 */
package com.melrotra.meiyi.entity.user.order;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class SearchOrderJson extends BaseJson {
    /**
     * The orders found, in server order; this stays null when the body has no "data" value.
     */
    private List<SearchOrderInfo> data;

    public List<SearchOrderInfo> getData() {
        return data;
    }

    public void setData(List<SearchOrderInfo> data) {
        this.data = data;
    }

    /**
     * One order found. The list shows it as a header row (1), a row per material (2) holding that
     * material in tempProductInfo, and a footer row (3), each a clone.
     */
    public static class SearchOrderInfo implements MultiItemEntity, Cloneable {
        private String billNo;
        private String createDate;
        private String source;
        private String netOrderStatus;
        private String processStatus;
        private String receivePerson;
        private String mobile;
        /**
         * The order's materials, each of which may be placed into tempProductInfo on its own
         * cloned row; null when the server sends none.
         */
        private List<SearchOrderProduct> materialList;
        /**
         * Shipping entries for the order; the same list object is seen by every clone of the
         * order.
         */
        private List<SearchOrderLogisticsList> logisticsList;
        /**
         * Because clone is shallow, a material row's tempProductInfo is the very object held in
         * materialList, so editing it through the row also changes the order's list.
         */
        private SearchOrderProduct tempProductInfo;
        /**
         * Starts false; being a primitive, each clone keeps its own copy, so expanding the
         * shipping view on one row leaves the other rows of the same order unchanged.
         */
        private boolean tempExpandExpress;
        /**
         * Starts at 1, so an instance that nobody passes to setItemType reports the header row
         * type.
         */
        private int itemType = 1;

        public String getBillNo() {
            return billNo;
        }

        public void setBillNo(String billNo) {
            this.billNo = billNo;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getNetOrderStatus() {
            return netOrderStatus;
        }

        public void setNetOrderStatus(String netOrderStatus) {
            this.netOrderStatus = netOrderStatus;
        }

        public String getProcessStatus() {
            return processStatus;
        }

        public void setProcessStatus(String processStatus) {
            this.processStatus = processStatus;
        }

        public String getReceivePerson() {
            return receivePerson;
        }

        public void setReceivePerson(String receivePerson) {
            this.receivePerson = receivePerson;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public List<SearchOrderProduct> getMaterialList() {
            return materialList;
        }

        public void setMaterialList(List<SearchOrderProduct> materialList) {
            this.materialList = materialList;
        }

        public List<SearchOrderLogisticsList> getLogisticsList() {
            return logisticsList;
        }

        public void setLogisticsList(List<SearchOrderLogisticsList> logisticsList) {
            this.logisticsList = logisticsList;
        }

        public SearchOrderProduct getTempProductInfo() {
            return tempProductInfo;
        }

        public void setTempProductInfo(SearchOrderProduct tempProductInfo) {
            this.tempProductInfo = tempProductInfo;
        }

        public boolean isTempExpandExpress() {
            return tempExpandExpress;
        }

        public void setTempExpandExpress(boolean tempExpandExpress) {
            this.tempExpandExpress = tempExpandExpress;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * One material line of an order; qty and dateTime stay text exactly as delivered, with no
     * parsing here.
     */
    public static class SearchOrderProduct {
        private String name;
        private String specification;
        private String qty;
        private String dateTime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSpecification() {
            return specification;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public String getQty() {
            return qty;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }
    }

    /**
     * One shipping entry of an order; all four fields are plain strings taken straight from the
     * response.
     */
    public static class SearchOrderLogisticsList {
        private String name;
        private String number;
        private String code;
        private String phone;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
