/*
 * Wraps the coupon endpoints: the public coupon list, claiming a coupon, the coupons usable for an
 * order, and the user's own coupons by status. Each method resets the inherited paramsMap, fills
 * it, calls the matching MainApiIO request method, and parses the raw response with fastjson
 * before relaying success, error and completion to the caller's callback. The paged lists always
 * ask for 10 rows per page. The list-returning calls swap a missing list for an empty one so
 * callers can iterate without null checks.
 */
package com.melrotra.meiyi.io.api;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.utils.LogUtils;
import com.melrotra.meiyi.entity.coupon.ChooseCouponJson;
import com.melrotra.meiyi.entity.coupon.CouponJson;
import com.melrotra.meiyi.entity.coupon.UserCouponJson;
import com.melrotra.meiyi.io.http.HttpUrls;

import java.util.ArrayList;

public class CouponApiIO extends BaseApiIO {

    /**
     * Singleton slot with its own lock on CouponApiIO.class, volatile so the unlocked read in
     * getInstance sees a fully built object.
     */
    static volatile CouponApiIO instance;

    /**
     * Double-checked locking, as in CommonApiIO.
     */
    public static CouponApiIO getInstance() {
        if (instance == null) {
            synchronized (CouponApiIO.class) {
                if (instance == null) {
                    instance = new CouponApiIO();
                }
            }
        }
        return instance;
    }

    /**
     * 获取优惠券列表
     *
     * @param pageNum
     * @param callback
     */
    public void getCouponList(int pageNum, final APIRequestCallback<CouponJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // pageNum is sent as a decimal string with a fixed pageSize of "10", and callers cannot
        // change the page size.
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", "10");
        MainApiIO.getInstance().getRequest(HttpUrls.API_COUPON_LIST, paramsMap,
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("优惠券列表===onSuccess");
                        CouponJson json = JSON.parseObject(response, CouponJson.class);
                        if (callback != null) {
                            if (json != null && json.getData() != null) {
                                // A missing records list is replaced with an empty ArrayList, so
                                // an empty page reaches onSuccess with zero items, whereas a
                                // missing data part is still an error.
                                if (json.getData().getRecords() == null) {
                                    json.getData().setRecords(new ArrayList());
                                }
                                callback.onSuccess(json);
                            } else {
                                // Reached only when parsing yields null or the data part is
                                // absent; records alone being null never lands here.
                                callback.onError(new Tuple2(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> errInfo) {
                        if (callback != null)
                            callback.onError(errInfo);
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null)
                            callback.onComplete();
                    }
                });
    }

    /**
     * 领取优惠券
     *
     * @param couponId
     * @param callback
     */
    public void doGetCoupon(String couponId, final APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("couponId", couponId);
        // The claim request passes the map itself to postRequest, not a JSON string as the
        // raw-body calls do, so couponId travels in whatever form postRequest encodes a map.
        MainApiIO.getInstance().postRequest(HttpUrls.API_GET_COUPON, paramsMap,
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("领取优惠券===onSuccess");
                        // The response is parsed only as BaseJson and any non-null result is
                        // success, so whether the server accepted the claim is left for the caller
                        // to read from it.
                        BaseJson json = JSON.parseObject(response, BaseJson.class);
                        if (callback != null) {
                            if (json != null) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Tuple2(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> errInfo) {
                        if (callback != null)
                            callback.onError(errInfo);
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null)
                            callback.onComplete();
                    }
                });
    }

    /**
     * 获取可以使用的优惠券列表
     *
     * @param type
     * @param cartIds
     * @param goodId
     * @param specId
     * @param orderNum
     * @param callback
     */
    public void getCanUseCouponList(String type, String cartIds, String goodId, String specId,
                                    int orderNum, final APIRequestCallback<ChooseCouponJson, Tuple2<Integer, String>> callback) {
        // All five inputs are put in the map as given, and orderNum is sent under the key "num" as
        // a decimal string, e.g. 2 becomes "2".
        paramsMap.clear();
        paramsMap.put("type", type);
        paramsMap.put("cartIds", cartIds);
        paramsMap.put("goodId", goodId);
        paramsMap.put("specId", specId);
        paramsMap.put("num", String.valueOf(orderNum));
        MainApiIO.getInstance().getRequest(HttpUrls.API_CAN_USE_COUPON_LIST, paramsMap,
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("可以使用的优惠券列表===onSuccess");
                        ChooseCouponJson json = JSON.parseObject(response, ChooseCouponJson.class);
                        if (callback != null) {
                            if (json != null) {
                                // Here data is itself the list. A missing list becomes an empty
                                // ArrayList, so a parsed body with no data yields success with no
                                // coupons rather than an error.
                                if (json.getData() == null) {
                                    json.setData(new ArrayList());
                                }
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Tuple2(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> errInfo) {
                        if (callback != null)
                            callback.onError(errInfo);
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null)
                            callback.onComplete();
                    }
                });
    }

    /**
     * 获取用户的优惠券列表
     *
     * @param status
     * @param pageNum
     * @param callback
     */
    public void getUserCouponList(String status, int pageNum, final APIRequestCallback<UserCouponJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // status is forwarded unchanged, and paging matches getCouponList with 10 rows per page.
        paramsMap.put("status", status);
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", "10");
        MainApiIO.getInstance().getRequest(HttpUrls.API_USER_COUPON_LIST, paramsMap,
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("获取用户的优惠券列表===onSuccess");
                        UserCouponJson json = JSON.parseObject(response, UserCouponJson.class);
                        if (callback != null) {
                            if (json != null && json.getData() != null) {
                                // Same empty-list substitution as getCouponList: missing records
                                // become an empty list, while missing data is an error.
                                if (json.getData().getRecords() == null) {
                                    json.getData().setRecords(new ArrayList());
                                }
                                callback.onSuccess(json);
                            } else {
                                callback.onError(new Tuple2(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> errInfo) {
                        if (callback != null)
                            callback.onError(errInfo);
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null)
                            callback.onComplete();
                    }
                });
    }
}
