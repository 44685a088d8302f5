/*
 * Holds a response whose data payload is a list of user coupon entries, reusing the nested list
 * type declared in UserCouponJson.
 */
package com.melrotra.meiyi.entity.coupon;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class ChooseCouponJson extends BaseJson {
    private List<UserCouponJson.UserCouponList> data;

    public List<UserCouponJson.UserCouponList> getData() {
        return data;
    }

    public void setData(List<UserCouponJson.UserCouponList> data) {
        this.data = data;
    }
}
