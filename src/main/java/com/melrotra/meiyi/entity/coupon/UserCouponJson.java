/*
 * Response for the user's coupons: data.records lists each held coupon as a UserCouponList with
 * its own id, a coupon id, a status and the nested shop coupon holding the money, place fields and
 * a separate status of its own. UserCouponList is also a multi-item row whose type starts at 1, so
 * a screen can add rows of another type to the same list, and ChooseCouponAdapter renders type 2
 * differently.
 */
package com.melrotra.meiyi.entity.coupon;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class UserCouponJson extends BaseJson {
    private UserCouponData data;

    public UserCouponData getData() {
        return data;
    }

    public void setData(UserCouponData data) {
        this.data = data;
    }

    public static class UserCouponData {
        private List<UserCouponList> records;

        public List<UserCouponList> getRecords() {
            return records;
        }

        public void setRecords(List<UserCouponList> records) {
            this.records = records;
        }
    }

    /**
     * A coupon as the shop defines it.
     */
    public static class UserCouponInfo {
        private String id;
        /**
         * Kept as a string; both coupon adapters show it behind a yen sign.
         */
        private String money;
        private String place;
        private String placeVal;
        /**
         * The coupon definition's own status, distinct from UserCouponList.status; the user coupon
         * list adapter reads the held coupon's status, not this one.
         */
        private String status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getPlace() {
            return place;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public String getPlaceVal() {
            return placeVal;
        }

        public void setPlaceVal(String placeVal) {
            this.placeVal = placeVal;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * A coupon the user holds. The coupon picker adds one row of item type 2 for "use none".
     */
    public static class UserCouponList implements MultiItemEntity {
        private String id;
        private String couponId;
        /**
         * UserCouponListAdapter compares this with the used and invalid status constants; any
         * other value, null included, shows as usable.
         */
        private String status;
        /**
         * Can be null; both adapters that read money check it first.
         */
        private UserCouponInfo shopCoupon;
        /**
         * Starts at 1 unless set, so only rows given another type through setItemType take the
         * picker's special branch.
         */
        private int itemType = 1;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCouponId() {
            return couponId;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public UserCouponInfo getShopCoupon() {
            return shopCoupon;
        }

        public void setShopCoupon(UserCouponInfo shopCoupon) {
            this.shopCoupon = shopCoupon;
        }

        /**
         * The one way to change a row's type; ChooseCouponAdapter treats 2 as its no-coupon row
         * and every other value as a real coupon.
         */
        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
