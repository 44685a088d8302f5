/*
 * Wraps the points endpoints behind a lazily created singleton. Each public method clears the
 * inherited paramsMap, fills it with the global user id and its own arguments, and passes it to
 * the MainApiIO singleton along with an adapter callback. The adapter gets the raw response string
 * and parses it with fastjson into the typed entity. It then checks the parts the caller relies on
 * and calls the caller's onSuccess or onError. Transport errors and completion pass through
 * unchanged.
 */
package com.melrotra.meiyi.io.api;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.utils.LogUtils;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.user.points.PointsBillJson;
import com.melrotra.meiyi.entity.user.points.PointsMallBillJson;
import com.melrotra.meiyi.io.http.HttpUrls;

import java.util.ArrayList;

public class PointsApiIO extends BaseApiIO {

    /**
     * Volatile, so a thread that reads it outside the lock in getInstance sees either null or a
     * fully constructed object, never a half-built one.
     */
    static volatile PointsApiIO instance;

    public static PointsApiIO getInstance(){
        if (instance == null) {
            synchronized (PointsApiIO.class) {
                // Second check under the lock: a thread that waited here finds the instance
                // already built by the thread before it, so only one is ever created.
                if (instance == null) {
                    instance = new PointsApiIO();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches one page of the user's points-mall exchange records.
     */
    public void getPointBillList(int pageNum,
                                 APIRequestCallback<PointsMallBillJson, Tuple2<Integer, String>> callback){

        // The map belongs to the shared instance, so it is emptied first; otherwise a key such as
        // type, left by getPointExchangeBillList, would also go to this endpoint.
        paramsMap.clear();
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        paramsMap.put("pageNum", String.valueOf(pageNum));
        // Page size is fixed, so pageNum 2 goes out as pageNum="2", pageSize="10".
        paramsMap.put("pageSize", "10");
        MainApiIO.getInstance().getRequest(
                HttpUrls.API_POINTS_EXCHANGE_BILL_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("积分兑换记录===onSuccess");
                        // A body that parses to null falls into the error branch below; malformed
                        // text makes fastjson throw rather than return null.
                        PointsMallBillJson info = JSON.parseObject(response, PointsMallBillJson.class);
                        if (callback != null) {
                            if (info != null && info.getData() != null){
                                // A missing records list is replaced by an empty one, so callers
                                // can iterate an empty page without a null check; only a missing
                                // data object counts as failure.
                                if (info.getData().getRecords() == null) info.getData().setRecords(new ArrayList<>());
                                callback.onSuccess(info);
                            } else{
                                // A response that parsed but is unusable reports the class's
                                // generic error code and message, not anything taken from the
                                // body.
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> data) {
                        // With a null callback the request still runs and its outcome is dropped.
                        if (callback != null) {
                            callback.onError(data);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Same flow and null-records handling as getPointBillList, against the card exchange bill
     * endpoint.
     */
    public void getPointExchangeBillList(String type, int pageNum,
                                         APIRequestCallback<PointsBillJson, Tuple2<Integer, String>> callback){

        paramsMap.clear();
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        // type is passed through as given, with no check on its value.
        paramsMap.put("type", type);
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", "10");
        MainApiIO.getInstance().getRequest(
                HttpUrls.API_POINTS_CARD_EXCHANGE_BILL, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("积分兑换记录===onSuccess");
                        PointsBillJson info = JSON.parseObject(response, PointsBillJson.class);
                        if (callback != null) {
                            if (info != null && info.getData() != null){
                                if (info.getData().getRecords() == null) info.getData().setRecords(new ArrayList<>());
                                callback.onSuccess(info);
                            } else{
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> data) {
                        if (callback != null) {
                            callback.onError(data);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /*
     * 积分卡兑换
     */
    public void doPointCardExchange(String cardSecret,
                                    APIRequestCallback<StringJson, Tuple2<Integer, String>> callback){

        paramsMap.clear();
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        paramsMap.put("cardSecret", cardSecret);
        paramsMap.put("NECaptchaValidate", "");

        // Sent as form parameters via postRequest. Any non-null parse is accepted, and no data
        // field in the StringJson is inspected here.
        MainApiIO.getInstance().postRequest(
                HttpUrls.API_POINTS_CARD_EXCHANGE, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("积分卡兑换===onSuccess");
                        StringJson info = JSON.parseObject(response, StringJson.class);
                        if (callback != null) {
                            if (info != null){
                                callback.onSuccess(info);
                            } else{
                                callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                            }
                        }
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> data) {
                        if (callback != null) {
                            callback.onError(data);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }
}
