/*
 * Wraps the mall order endpoints (checkout preview, order creation and payment, order list and
 * detail, cancel, receipt, review, shipping reminder, complaint, logistics and after-sales) as
 * asynchronous calls that report through an APIRequestCallback. Each method first clears the
 * inherited paramsMap and then refills it or builds a JSON body. It sends the request through the
 * MainApiIO singleton with getRequest, postRequest or postRawRequest, and passes an inner callback
 * that parses the response string with fastjson into a typed entity. A usable result is handed to
 * the caller. A null parse result, or null data where data is required, is turned into a
 * RESULT_ERROR_CODE/RESULT_ERROR_MSG error. Transport errors and completion are forwarded
 * unchanged, and when the caller's callback is null every outcome is dropped.
 */
package com.melrotra.meiyi.io.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.utils.LogUtils;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.mall.order.CreateOrderParams;
import com.melrotra.meiyi.entity.mall.order.MallOrderAfterSalesInfoJson;
import com.melrotra.meiyi.entity.mall.order.MallOrderAfterSalesJson;
import com.melrotra.meiyi.entity.mall.order.MallOrderInfoJson;
import com.melrotra.meiyi.entity.mall.order.MallOrderJson;
import com.melrotra.meiyi.entity.mall.order.MallOrderLogisticJson;
import com.melrotra.meiyi.entity.mall.order.OldOrderSubmitPreviewJson;
import com.melrotra.meiyi.entity.pay.TFOrderCreateJson;
import com.melrotra.meiyi.io.http.HttpUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields besides the singleton reference. Request parameters are staged in the
 * inherited paramsMap, which every request method clears before filling, so values left by an
 * earlier call are not carried into the next one.
 */
public class MallOrderNewApiIO extends BaseApiIO {

    /**
     * The field is volatile so that a thread reading it outside the lock in getInstance sees a
     * fully constructed object, not a reference published before the constructor finished.
     */
    static volatile MallOrderNewApiIO instance;

    /**
     * Lazily creates the single shared instance with double-checked locking. The first null test
     * skips the lock once the instance exists, so later calls cost only a volatile read.
     */
    public static MallOrderNewApiIO getInstance() {
        if (instance == null) {
            synchronized (MallOrderNewApiIO.class) {
                // This second test inside the lock matters when two threads both see null at the
                // outer test. The first enters and creates the instance. The second then finds it
                // non-null here and returns the same object instead of creating a second one.
                if (instance == null) {
                    instance = new MallOrderNewApiIO();
                }
            }
        }
        return instance;
    }

    /**
     * 获取下单详情预览
     */
    public void getSubmitOrderInfo(String payLevel, String type, String cartIds, String goodId, String specId, int num, String userCouponId, APIRequestCallback<OldOrderSubmitPreviewJson, Tuple2<Integer, String>> callback) {
        // Clearing first matters because paramsMap is shared by every method here; without it,
        // keys such as cartIds from a previous request could leak into this one.
        paramsMap.clear();
        paramsMap.put("payLevel", payLevel);
        paramsMap.put("type", type);
        paramsMap.put("cartIds", cartIds);
        paramsMap.put("goodId", goodId);
        paramsMap.put("specId", specId);
        // The count is sent as text, so num 3 becomes "3"; no range check is made, so 0 or a
        // negative number is passed to the server as given.
        paramsMap.put("num", String.valueOf(num));
        paramsMap.put("userCouponId", userCouponId);
        // The inner callback receives the raw response text, and this method adapts it to the
        // typed OldOrderSubmitPreviewJson that the caller expects.
        MainApiIO.getInstance().getRequest(HttpUrls.API_SUBMIT_ORDER_INFO, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("提交订单详情===onSuccess");
                // fastjson returns null for a null or empty body, which the check below turns into
                // the generic error instead of a NullPointerException.
                OldOrderSubmitPreviewJson json = JSON.parseObject(response, OldOrderSubmitPreviewJson.class);
                if (callback != null) {
                    // Success needs both a parsed object and a non-null data section; a response
                    // that parses but has no data is reported to the caller as an error.
                    if (json != null && json.getData() != null) {
                        // The goods list is replaced with an empty ArrayList when missing, so
                        // callers can iterate it or read its size without a null check; a response
                        // lacking payGoodsVoList therefore arrives with zero goods.
                        if (json.getData().getPayGoodsVoList() == null) {
                            json.getData().setPayGoodsVoList(new ArrayList<>());
                        }
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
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
     * 获取下单商品列表
     *
     * @param num      购买商品的数量
     */
    public void getSubmitOrderGoodsList(String type, String cartIds, String goodId, String specId, int num, APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("type", type);
        paramsMap.put("cartIds", cartIds);
        paramsMap.put("goodId", goodId);
        paramsMap.put("specId", specId);
        paramsMap.put("num", String.valueOf(num));
        MainApiIO.getInstance().getRequest(HttpUrls.API_SUBMIT_ORDER_GOODS_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("提交订单商品列表===onSuccess");
                // Only the parsed object is checked, not its data, so any response that parses
                // counts as success and the caller must inspect the BaseJson itself.
                BaseJson json = JSON.parseObject(response, BaseJson.class);
                if (callback != null) {
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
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
     * 创建订单
     */
    public void doCreateGoodsTFOrder(String type, String userCouponId, String addressId, List<CreateOrderParams> prepareOrderList, APIRequestCallback<TFOrderCreateJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // The order is sent as a JSON body rather than through paramsMap, because prepareOrderList
        // is a list of objects that flat key-value parameters cannot carry.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        jsonObject.put("addressId", addressId);
        // A null coupon id is sent as an empty string rather than left out, so the body always
        // contains the userCouponId key.
        jsonObject.put("userCouponId", userCouponId == null ? "" : userCouponId);
        // fastjson serializes the list of CreateOrderParams as a JSON array of objects when
        // toJSONString is called below.
        jsonObject.put("prepareOrderList", prepareOrderList);
        MainApiIO.getInstance().postRawRequest(HttpUrls.API_CREATE_GOODS_TF_ORDER, jsonObject.toJSONString(), new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("创建订单===onSuccess");
                TFOrderCreateJson json = JSON.parseObject(response, TFOrderCreateJson.class);
                if (callback != null) {
                    // The created order is only useful with its data, so a response without data
                    // is reported as the generic error even if it parsed.
                    if (json != null && json.getData() != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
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
     * 商城订单发起支付
     */
    public void doTFOrderPay(List<String> orderIdList, APIRequestCallback<StringJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        JSONObject jsonObject = new JSONObject();
        // The terminal type is the fixed code "02" for every payment request; the same code is
        // sent when cancelling or confirming receipt.
        jsonObject.put("terminalType", "02");
        // All order ids go in one request, so a list of two ids asks for a single payment covering
        // both orders.
        jsonObject.put("orderIdList", orderIdList);
        MainApiIO.getInstance().postRawRequest(HttpUrls.API_GOODS_TF_ORDER_PAY, jsonObject.toJSONString(), new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("订单发起支付===onSuccess");
                StringJson json = JSON.parseObject(response, StringJson.class);
                if (callback != null) {
                    // A payment response without data is treated as failure, so the caller's
                    // onSuccess always gets a StringJson whose data is non-null.
                    if (json != null && json.getData() != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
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
     * 获取商城订单详情
     */
    public void getMallOrderInfo(String orderId, APIRequestCallback<MallOrderInfoJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("orderId", orderId);
        MainApiIO.getInstance().getRequest(HttpUrls.API_MALL_ORDER_INFO, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("商城订单详情===onSuccess");
                MallOrderInfoJson json = JSON.parseObject(response, MallOrderInfoJson.class);
                if (callback != null) {
                    if (json != null && json.getData() != null) {
                        // A missing goods list becomes an empty one, so the detail screen can
                        // render an order with no goods lines without a null check.
                        if (json.getData().getOrderGoodsList() == null) {
                            json.getData().setOrderGoodsList(new ArrayList<>());
                        }
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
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
     * 获取商城商品订单列表
     *
     * @param page     页码
     */
    public void getMallOrderList(String status, int page, APIRequestCallback<MallOrderJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // The status argument is sent under the key "type", not "status".
        paramsMap.put("type", status);
        paramsMap.put("pageNum", String.valueOf(page));
        // Pages are always requested ten records at a time; for page 2 the query has pageNum "2"
        // and pageSize "10".
        paramsMap.put("pageSize", "10");
        MainApiIO.getInstance().getRequest(HttpUrls.API_MALL_ORDER_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("商城订单列表===onSuccess");
                MallOrderJson json = JSON.parseObject(response, MallOrderJson.class);
                if (callback != null) {
                    if (json != null && json.getData() != null) {
                        // A missing records list becomes empty, so a page past the end arrives as
                        // zero records rather than null.
                        if (json.getData().getRecords() == null) {
                            json.getData().setRecords(new ArrayList<>());
                        }
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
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
     * 商城订单取消
     */
    public void doMallOrderCancel(String orderId, APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("orderId", orderId);
        // The fixed terminal code is added alongside the order id for cancellation.
        paramsMap.put("terminalType", "02");
        // Unlike confirm receipt below, cancel serializes paramsMap to a JSON object and posts it
        // as a raw body, giving a body with the orderId and terminalType keys.
        MainApiIO.getInstance().postRawRequest(HttpUrls.API_NEW_MALL_ORDER_CANCEL_ORDER, JSON.toJSONString(paramsMap), new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("商城订单取消===onSuccess");
                BaseJson json = JSON.parseObject(response, BaseJson.class);
                if (callback != null) {
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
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
     * 商城订单确认收货
     */
    public void doMallOrderConfirmReceipt(String orderId, APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("orderId", orderId);
        paramsMap.put("terminalType", "02");
        // Confirm receipt sends the same two keys through postRequest with the map itself, not as
        // a JSON string.
        MainApiIO.getInstance().postRequest(HttpUrls.API_NEW_MALL_ORDER_CONFIRM_DELIVERY, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("商城订单确认收货===onSuccess");
                BaseJson json = JSON.parseObject(response, BaseJson.class);
                if (callback != null) {
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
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
     * 商城订单评价
     *
     * @param strInfo  原样提交的评价请求体
     */
    public void doEvaluateMallOrder(String strInfo, APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // The review payload is posted exactly as the caller built it, so strInfo must already be
        // the full request body the endpoint expects.
        MainApiIO.getInstance().postRawRequest(HttpUrls.API_EVALUATE_MALL_ORDER, strInfo, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("商城订单评价===onSuccess");
                BaseJson json = JSON.parseObject(response, BaseJson.class);
                if (callback != null) {
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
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
     * 商城订单催发货
     */
    public void doNoticeOrderByType(String orderId, String type, APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("orderId", orderId);
        // The type value is forwarded as given; this method adds no default, so a null type is
        // handed on to postRequest unchanged.
        paramsMap.put("type", type);
        MainApiIO.getInstance().postRequest(HttpUrls.API_MALL_ORDER_NOTICE_DELIVERY, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("商城订单催发货===onSuccess");
                BaseJson json = JSON.parseObject(response, BaseJson.class);
                if (callback != null) {
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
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
     * 商城订单申请投诉
     *
     * @param content 投诉内容
     */
    public void doMallOrderComplain(String content, APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // Only the complaint text is sent; no order id is included in the parameters here.
        paramsMap.put("content", content);
        MainApiIO.getInstance().postRequest(HttpUrls.API_MALL_ORDER_COMPLAIN, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("商城订单投诉===onSuccess");
                BaseJson json = JSON.parseObject(response, BaseJson.class);
                if (callback != null) {
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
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
     * 商城订单申请售后
     *
     * @param reason       申请原因
     * @param content      申请内容
     * @param img          申请售后商品的图片
     */
    public void doApplyMallOrderAfterSales(String orderGoodIds, String feedbackType, String reason, String content, String img, APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // The ids, feedback type, reason, text and image value all go as flat string parameters;
        // img is a single string, so any multiple images must already be combined by the caller.
        paramsMap.put("orderGoodIds", orderGoodIds);
        paramsMap.put("feedbackType", feedbackType);
        paramsMap.put("reason", reason);
        paramsMap.put("content", content);
        paramsMap.put("img", img);
        MainApiIO.getInstance().postRequest(HttpUrls.API_MALL_ORDER_APPLY_AFTER_SALES, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("商城订单申请售后===onSuccess");
                BaseJson json = JSON.parseObject(response, BaseJson.class);
                if (callback != null) {
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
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
     * 商城订单物流信息
     */
    public void getMallOrderLogistic(String orderGoodId, APIRequestCallback<MallOrderLogisticJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // Logistics are looked up per order line, so the id is orderGoodId, not orderId.
        paramsMap.put("orderGoodId", orderGoodId);
        MainApiIO.getInstance().getRequest(HttpUrls.API_MALL_ORDER_LOGISTICS_INFO, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("商城订单申请售后===onSuccess");
                MallOrderLogisticJson json = JSON.parseObject(response, MallOrderLogisticJson.class);
                if (callback != null) {
                    if (json != null && json.getData() != null) {
                        // A missing trace list is replaced with an empty list, so a parcel with no
                        // tracking events yet shows as zero entries.
                        if (json.getData().getTracesList() == null) {
                            json.getData().setTracesList(new ArrayList<>());
                        }
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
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
     * 获取商城售后订单列表
     *
     * @param page     页码
     */
    public void getMallAfterOrderList(int page, APIRequestCallback<MallOrderAfterSalesJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // The after-sales list pages the same way as the order list: ten records per page with the
        // page number as text.
        paramsMap.put("pageNum", String.valueOf(page));
        paramsMap.put("pageSize", "10");
        MainApiIO.getInstance().getRequest(HttpUrls.API_MALL_ORDER_AFTER_SALES_ORDER_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("商城售后订单列表===onSuccess");
                MallOrderAfterSalesJson json = JSON.parseObject(response, MallOrderAfterSalesJson.class);
                if (callback != null) {
                    if (json != null && json.getData() != null) {
                        if (json.getData().getRecords() == null) {
                            // An empty after-sales page arrives as an empty records list, never
                            // null.
                            json.getData().setRecords(new ArrayList<>());
                        }
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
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
     * 获取商城售后订单详情
     */
    public void getMallAfterSalesOrderInfo(String orderGoodId, APIRequestCallback<MallOrderAfterSalesInfoJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("orderGoodId", orderGoodId);
        MainApiIO.getInstance().getRequest(HttpUrls.API_MALL_ORDER_AFTER_SALES_ORDER_INFO, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("商城售后订单详情===onSuccess");
                MallOrderAfterSalesInfoJson json = JSON.parseObject(response, MallOrderAfterSalesInfoJson.class);
                if (callback != null) {
                    // The detail is passed on only when data is present; unlike the list methods,
                    // no nested collection is defaulted here.
                    if (json != null && json.getData() != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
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
     * 商城订单取消售后
     */
    public void doMallAfterSalesOrderCancel(String orderGoodId, APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // Cancelling after-sales is keyed by the order line id, matching the after-sales detail
        // request above.
        paramsMap.put("orderGoodId", orderGoodId);
        MainApiIO.getInstance().postRequest(HttpUrls.API_MALL_ORDER_AFTER_SALES_CANCEL, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("商城售后订单取消售后===onSuccess");
                BaseJson json = JSON.parseObject(response, BaseJson.class);
                if (callback != null) {
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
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
