/*
 * Carries the preview shown before a points order is placed: data holds the product's name,
 * picture, price and proIntegral together with the receiving address. The address appears as an
 * addressId beside flat name, phone and address strings. All fields are Strings and start null,
 * and data stays null until setData is called.
 */
package com.melrotra.meiyi.entity.user.order;

import com.melrovel.library.entity.BaseJson;

public class PointsOrderPreviewJson extends BaseJson {
    private PointsOrderPreviewInfo data;

    public PointsOrderPreviewInfo getData() {
        return data;
    }

    public void setData(PointsOrderPreviewInfo data) {
        this.data = data;
    }

    public static class PointsOrderPreviewInfo {
        private String productName;
        private String mainPicture;
        private String price;
        private String proIntegral;
        /**
         * The preview holds both this id and a flat copy of the address in the fields below;
         * nothing here keeps the two in agreement.
         */
        private String addressId;
        private String name;
        private String phone;
        /**
         * One string, unlike DeliverAddressInfo, which keeps province, city, area, detail and
         * house number apart.
         */
        private String address;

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

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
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
    }
}
