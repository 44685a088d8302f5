/*
 * Carries one exchange order in detail: data is an ExchangeOrderInfoData with a status, the
 * product name and picture, price and proIntegral, the receiver's name, phone and address, a
 * number and a creation time. Every field is a String and starts null. data itself stays null
 * until setData is called.
 */
package com.melrotra.meiyi.entity.user.order;

import com.melrovel.library.entity.BaseJson;

public class ExchangeOrderInfoJson extends BaseJson {
    private ExchangeOrderInfoData data;

    public ExchangeOrderInfoData getData() {
        return data;
    }

    public void setData(ExchangeOrderInfoData data) {
        this.data = data;
    }

    /**
     * Unlike ExchangeOrderJson.ExchangeOrderInfo, this has no id field and names the product
     * integralProName rather than productName, so the two cannot be filled from each other by
     * matching names.
     */
    public static class ExchangeOrderInfoData {
        private String status;
        private String integralProName;
        private String mainPicture;
        /**
         * price and proIntegral are both strings, so "0", "" and null are all simply stored, and
         * any comparison or sum needs parsing first.
         */
        private String price;
        private String proIntegral;
        private String name;
        private String phone;
        private String address;
        /**
         * Kept as a String, so leading zeros in a value such as "00123" stay as written.
         */
        private String number;
        /**
         * No format is fixed here; the text is kept exactly as set and never parsed.
         */
        private String createTime;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getIntegralProName() {
            return integralProName;
        }

        public void setIntegralProName(String integralProName) {
            this.integralProName = integralProName;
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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
