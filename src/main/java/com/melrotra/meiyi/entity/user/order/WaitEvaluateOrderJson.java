/*
 * Maps the response listing orders that wait for an evaluation. The body's data object wraps a
 * records list, and each record carries an order's id, name, main picture, price and creation
 * time, all kept as strings.
 */
package com.melrotra.meiyi.entity.user.order;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class WaitEvaluateOrderJson extends BaseJson {
    /**
     * Null when the body has no "data" object; callers need to check it before reading records.
     */
    private WaitEvaluateOrderData data;

    public WaitEvaluateOrderData getData() {
        return data;
    }

    public void setData(WaitEvaluateOrderData data) {
        this.data = data;
    }

    public static class WaitEvaluateOrderData {
        /**
         * One page of orders waiting for an evaluation; it may be null or empty when there are
         * none.
         */
        private List<WaitEvaluateOrderInfo> records;

        public List<WaitEvaluateOrderInfo> getRecords() {
            return records;
        }

        public void setRecords(List<WaitEvaluateOrderInfo> records) {
            this.records = records;
        }
    }

    /**
     * One order waiting for an evaluation; id is the value a caller would send back to refer to
     * this order.
     */
    public static class WaitEvaluateOrderInfo {
        private String id;
        private String name;
        private String mainPicture;
        /**
         * The price is text as the server formats it, so any arithmetic needs parsing first.
         */
        private String orderPrice;
        private String createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMainPicture() {
            return mainPicture;
        }

        public void setMainPicture(String mainPicture) {
            this.mainPicture = mainPicture;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        public void setOrderPrice(String orderPrice) {
            this.orderPrice = orderPrice;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
