package com.melrotra.meiyi.entity.coupon;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

/**
 * The coupon centre list. Each record is a coupon as the shop offers it, the same shape as a user
 * coupon's shopCoupon.
 */
public class CouponJson extends BaseJson {
    private CouponData data;

    public CouponData getData() {
        return data;
    }

    public void setData(CouponData data) {
        this.data = data;
    }

    public static class CouponData {
        private List<UserCouponJson.UserCouponInfo> records;

        public List<UserCouponJson.UserCouponInfo> getRecords() {
            return records;
        }

        public void setRecords(List<UserCouponJson.UserCouponInfo> records) {
            this.records = records;
        }
    }
}
