/*
 * Carries a page of exchange orders, each a summary with id, status, product name, picture, price
 * and two integral fields, reached through getData().getRecords(). Both data and records stay null
 * until set. Unlike the detail class in ExchangeOrderInfoJson, each summary has an id.
 */
package com.melrotra.meiyi.entity.user.order;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class ExchangeOrderJson extends BaseJson {
    private ExchangeOrderData data;

    public ExchangeOrderData getData() {
        return data;
    }

    public void setData(ExchangeOrderData data) {
        this.data = data;
    }

    public static class ExchangeOrderData {
        private List<ExchangeOrderInfo> records;

        public List<ExchangeOrderInfo> getRecords() {
            return records;
        }

        public void setRecords(List<ExchangeOrderInfo> records) {
            this.records = records;
        }
    }

    /**
     * proIntegral and integral are two distinct fields, each set on its own; nothing here derives
     * one from the other or from price.
     */
    public static class ExchangeOrderInfo {
        private String id;
        private String status;
        private String productName;
        private String mainPicture;
        private String price;
        private String proIntegral;
        private String integral;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getMainPicture() {
            return mainPicture;
        }

        public void setMainPicture(String mainPicture) {
            this.mainPicture = mainPicture;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getProIntegral() {
            return proIntegral;
        }

        public void setProIntegral(String proIntegral) {
            this.proIntegral = proIntegral;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }
    }
}
