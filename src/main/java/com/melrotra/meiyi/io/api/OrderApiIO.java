/*
 * Wraps the order-related server endpoints behind one lazily created shared instance. Each method
 * clears the inherited paramsMap, fills it with the request fields, and sends it through MainApiIO
 * as a GET query, a form POST or a raw JSON body. An anonymous adapter callback receives the reply
 * string, parses it with fastjson into the method's entity type, and passes it to the caller's
 * onSuccess only when the required parts are non-null; otherwise it reports the inherited
 * RESULT_ERROR_CODE and RESULT_ERROR_MSG through onError. Transport errors and completion pass
 * through unchanged, and every caller callback may be null. Because paramsMap belongs to the
 * instance and is reused by every method, each call must clear and refill it before handing it to
 * MainApiIO.
 */
package com.melrotra.meiyi.io.api;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.utils.LogUtils;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.user.order.AfterSaleOrderInfoJson;
import com.melrotra.meiyi.entity.user.order.AfterSaleOrderJson;
import com.melrotra.meiyi.entity.user.order.ExchangeOrderInfoJson;
import com.melrotra.meiyi.entity.user.order.ExchangeOrderJson;
import com.melrotra.meiyi.entity.user.order.OrderInvoiceJson;
import com.melrotra.meiyi.entity.user.order.OrderLogisticJson;
import com.melrotra.meiyi.entity.user.order.PointsOrderPreviewJson;
import com.melrotra.meiyi.entity.user.order.SearchOrderJson;
import com.melrotra.meiyi.entity.user.order.WaitEvaluateOrderJson;
import com.melrotra.meiyi.io.http.HttpUrls;

public class OrderApiIO extends BaseApiIO {

    /**
     * Null until the first getInstance call; volatile so that a thread passing the unlocked null
     * check in getInstance sees a fully constructed object rather than a partly published
     * reference.
     */
    volatile static OrderApiIO instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each constructing one, so at most one
     * instance comes from this method.
     */
    public static OrderApiIO getInstance() {
        if (instance == null) {
            synchronized (OrderApiIO.class) {
                if (instance == null) {
                    instance = new OrderApiIO();
                }
            }
        }
        return instance;
    }

    public OrderApiIO() {

    }

    /**
     * 售后订单列表
     */
    public void getAfterSaleOrderList(String type, int pageNum,
            APIRequestCallback<AfterSaleOrderJson, Tuple2<Integer, String>> callback) {

        // Clearing first matters because the map is shared by all methods: without it, keys from
        // an earlier call, such as billNo or imgs, would be sent along with this request.
        paramsMap.clear();
        // The user id is read from UserInfoSingleton at call time, so the request uses whichever
        // user is current when the method runs, not when the object was created.
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        paramsMap.put("type", type);
        // pageNum is sent as its decimal string, e.g. 3 becomes "3"; pageSize is fixed at "10", so
        // callers choose only which page to load, never its length.
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", "10");

        // getRequest sends the map as a GET request; the adapter below receives the raw body
        // string and does the parsing itself, so MainApiIO stays unaware of the entity type.
        MainApiIO.getInstance().getRequest(HttpUrls.API_AFTER_SALE_ORDER_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("售后订单列表===" + "onSuccess");
                // If fastjson returns null for the body, the null check below turns that into the
                // generic error instead of passing null to the caller.
                AfterSaleOrderJson orderJson = JSON.parseObject(response, AfterSaleOrderJson.class);

                if (callback != null) {
                    // Both data and its records list must be non-null; an empty records list still
                    // passes, so an empty page reaches onSuccess, while a missing list is reported
                    // as an error.
                    if (orderJson != null && orderJson.getData() != null && orderJson.getData().getRecords() != null) {
                        callback.onSuccess(orderJson);
                    } else {
                        // The error tuple is built from the inherited constants, so a well-formed
                        // reply without data looks to the caller like any other failure carrying
                        // that code and message.
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                // Transport or server errors from MainApiIO are forwarded as the same tuple, with
                // no rewriting of code or message.
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                // Completion is forwarded on its own, independent of whether the body check above
                // turned a received reply into onError.
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 售后订单详情
     */
    public void getAfterSaleOrderInfo(String id, APIRequestCallback<AfterSaleOrderInfoJson, Tuple2<Integer, String>> callback) {

        // The detail request carries only the id; unlike the list methods it sends no userId.
        paramsMap.clear();
        paramsMap.put("id", id);

        MainApiIO.getInstance().getRequest(HttpUrls.API_AFTER_SALE_ORDER_INFO, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("售后订单详情===" + "onSuccess");
                AfterSaleOrderInfoJson afterSaleOrderInfo = JSON.parseObject(response, AfterSaleOrderInfoJson.class);

                if (callback != null) {
                    // Only data is required here; there is no records list to check for a single
                    // detail object.
                    if (afterSaleOrderInfo != null && afterSaleOrderInfo.getData() != null) {
                        callback.onSuccess(afterSaleOrderInfo);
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
     * 兑换订单列表
     */
    public void getExchangeOrderList(String status, int pageNum,
            APIRequestCallback<ExchangeOrderJson, Tuple2<Integer, String>> callback) {

        // Same paging scheme as the after-sale list, but the filter key is "status" rather than
        // "type".
        paramsMap.clear();
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        paramsMap.put("status", status);
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", "10");

        MainApiIO.getInstance().getRequest(HttpUrls.API_POINTS_EXCHANGE_BILL_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("兑换订单列表===" + "onSuccess");
                ExchangeOrderJson orderJson = JSON.parseObject(response, ExchangeOrderJson.class);

                if (callback != null) {
                    // As with the after-sale list, an empty records list counts as success and a
                    // null one as an error.
                    if (orderJson != null && orderJson.getData() != null && orderJson.getData().getRecords() != null) {
                        callback.onSuccess(orderJson);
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
     * 兑换订单详情
     */
    public void getExchangeOrderInfo(String orderId, APIRequestCallback<ExchangeOrderInfoJson, Tuple2<Integer, String>> callback) {

        // The key here is "orderId", not "id" as in getAfterSaleOrderInfo, so the two detail calls
        // are not interchangeable.
        paramsMap.clear();
        paramsMap.put("orderId", orderId);

        MainApiIO.getInstance().getRequest(HttpUrls.API_POINT_ORDER_INFO_BY_ID, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("兑换订单详情===" + "onSuccess");
                ExchangeOrderInfoJson orderInfo = JSON.parseObject(response, ExchangeOrderInfoJson.class);

                if (callback != null) {
                    // A reply is accepted once data is present; its inner fields are not checked
                    // here.
                    if (orderInfo != null && orderInfo.getData() != null) {
                        callback.onSuccess(orderInfo);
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
     * 积分订单预览
     */
    public void getPointsOrderPreviewInfo(String integralProId, APIRequestCallback<PointsOrderPreviewJson, Tuple2<Integer, String>> callback) {

        // The preview is requested for the current user and one points product, identified by
        // integralProId.
        paramsMap.clear();
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        paramsMap.put("integralProId", integralProId);

        MainApiIO.getInstance().getRequest(HttpUrls.API_POINTS_EXCHANGE_ORDER_SURE_INFO, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("积分订单预览===" + "onSuccess");
                PointsOrderPreviewJson previewJson = JSON.parseObject(response, PointsOrderPreviewJson.class);

                if (callback != null) {
                    // Only data is required before the preview reaches onSuccess.
                    if (previewJson != null && previewJson.getData() != null) {
                        callback.onSuccess(previewJson);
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
     * 提交积分订单
     */
    public void doSubmitPointOrder(String integralProId, String addressId, APIRequestCallback<StringJson, Tuple2<Integer, String>> callback) {

        // Submitting reuses the same userId and integralProId as the preview and adds addressId,
        // so the caller normally passes the values it previewed with.
        paramsMap.clear();
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        paramsMap.put("integralProId", integralProId);
        paramsMap.put("addressId", addressId);

        // postRawRequest receives the map serialized by fastjson as one JSON object string, e.g.
        // {"userId":"u1","integralProId":"7","addressId":"3"}; with fastjson's default settings a
        // null value is left out of the body rather than written as null.
        MainApiIO.getInstance().postRawRequest(HttpUrls.API_POINTS_EXCHANGE, JSON.toJSONString(paramsMap), new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("提交积分订单===" + "onSuccess");
                StringJson stringJson = JSON.parseObject(response, StringJson.class);

                if (callback != null) {
                    // Only the parse result is checked: no field of StringJson is inspected, so
                    // any reply that parses reaches onSuccess and the caller must read its
                    // contents to judge the outcome.
                    if (stringJson != null) {
                        callback.onSuccess(stringJson);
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
     * 待评价订单列表
     */
    public void getWaitEvaluateOrderList(int pageNum, APIRequestCallback<WaitEvaluateOrderJson, Tuple2<Integer, String>> callback) {

        paramsMap.clear();
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        // The type value is fixed to "4" in this method, whereas getAfterSaleOrderList takes its
        // type from the caller.
        paramsMap.put("type", "4");
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", "10");

        // Sent as a GET query with the same fixed page size of "10" as the other paged lists.
        MainApiIO.getInstance().getRequest(HttpUrls.API_WAIT_FOR_EVALUATE_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("待评价订单列表===" + "onSuccess");
                WaitEvaluateOrderJson orderJson = JSON.parseObject(response, WaitEvaluateOrderJson.class);

                if (callback != null) {
                    // Same rule as the other paged lists: records must exist, but may be empty.
                    if (orderJson != null && orderJson.getData() != null && orderJson.getData().getRecords() != null) {
                        callback.onSuccess(orderJson);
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
     * 评价订单
     * @param anonymous                 true 传 "1"，false 传 "2"
     */
    public void doEvaluateOrder(String id, String evaluateContent, boolean anonymous, String imgs,
            APIRequestCallback<StringJson, Tuple2<Integer, String>> callback) {

        paramsMap.clear();
        // The id identifies the order being evaluated; no userId is added to this request.
        paramsMap.put("id", id);
        paramsMap.put("evaluateContent", evaluateContent);
        paramsMap.put("whetherAnonymous", anonymous ? "1" : "2");
        // imgs is sent as the single string the caller built; this method does not split or
        // validate it.
        paramsMap.put("imgs", imgs);

        // Like doSubmitPointOrder, the map goes out as a raw JSON body rather than as query or
        // form fields.
        MainApiIO.getInstance().postRawRequest(HttpUrls.API_SUBMIT_EVALUATE, JSON.toJSONString(paramsMap), new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("评价订单===" + "onSuccess");
                StringJson stringJson = JSON.parseObject(response, StringJson.class);

                if (callback != null) {
                    // As in doSubmitPointOrder, any parsed reply is passed to onSuccess without
                    // looking inside it.
                    if (stringJson != null) {
                        callback.onSuccess(stringJson);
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
     * 获取查询历史订单列表
     */
    public void getSearchHistoryOrderList(int pageNum, APIRequestCallback<SearchOrderJson, Tuple2<Integer, String>> callback) {

        // The history list is paged like the other lists but sends no type or status filter.
        paramsMap.clear();
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", "10");

        MainApiIO.getInstance().getRequest(HttpUrls.API_ORDER_HISTORY_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("查询历史订单===" + "onSuccess");
                SearchOrderJson orderJson = JSON.parseObject(response, SearchOrderJson.class);

                if (callback != null) {
                    // Unlike the other paged lists, records are not checked here, so a reply with
                    // data but no records list still reaches onSuccess.
                    if (orderJson != null && orderJson.getData() != null) {
                        callback.onSuccess(orderJson);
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
     * 根据订单编号，商品编号，商品名称查询订单
     */
    public void doSearchOrderList(String billNo, String code, String name,
                                  APIRequestCallback<SearchOrderJson, Tuple2<Integer, String>> callback) {

        // All three filters are put even when the caller passes null for some of them; how a null
        // value is sent is left to MainApiIO.getRequest.
        paramsMap.clear();
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        paramsMap.put("billNo", billNo);
        paramsMap.put("code", code);
        paramsMap.put("name", name);

        // No paging parameters are sent, so the whole result of the search comes back in one
        // reply.
        MainApiIO.getInstance().getRequest(HttpUrls.API_ORDER_SEARCH_BY_NUM, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("查询订单===" + "onSuccess");
                SearchOrderJson orderJson = JSON.parseObject(response, SearchOrderJson.class);

                if (callback != null) {
                    // Shares SearchOrderJson with getSearchHistoryOrderList and applies the same
                    // data-only check.
                    if (orderJson != null && orderJson.getData() != null) {
                        callback.onSuccess(orderJson);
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
     * 订单发票列表
     */
    public void getOrderInvoiceList(String billNo, APIRequestCallback<OrderInvoiceJson, Tuple2<Integer, String>> callback) {

        // Invoices are looked up by billNo alone, without userId.
        paramsMap.clear();
        paramsMap.put("billNo", billNo);

        MainApiIO.getInstance().getRequest(HttpUrls.API_ORDER_INVOICE_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("订单发票列表===" + "onSuccess");
                OrderInvoiceJson orderJson = JSON.parseObject(response, OrderInvoiceJson.class);

                if (callback != null) {
                    // Only data is checked before the invoice list reaches onSuccess.
                    if (orderJson != null && orderJson.getData() != null) {
                        callback.onSuccess(orderJson);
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
     * 催开发票
     * @param billNo            订单编号
     */
    public void doWriteInvoice(String billNo, APIRequestCallback<StringJson, Tuple2<Integer, String>> callback) {

        // The request carries just the order number.
        paramsMap.clear();
        paramsMap.put("billNo", billNo);

        // Unlike the other write methods, this one uses postRequest with the map itself rather
        // than a JSON string, so the fields are not sent as a raw JSON body.
        MainApiIO.getInstance().postRequest(HttpUrls.API_WRITE_INVOICE, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("催开发票===" + "onSuccess");
                StringJson stringJson = JSON.parseObject(response, StringJson.class);

                if (callback != null) {
                    // Any parsed reply counts as success here too; the caller reads StringJson to
                    // see what the server answered.
                    if (stringJson != null) {
                        callback.onSuccess(stringJson);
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
     * 根据物流编号和客户姓名查询订单物流信息
     * @param logisticCode              物流单号
     * @param shipperCode               物流公司
     * @param customerName              客户姓名
     */
    public void getOrderLogisticList(String logisticCode, String shipperCode,
                                     String customerName, APIRequestCallback<OrderLogisticJson, Tuple2<Integer, String>> callback) {

        // All three lookup values are sent as given; none is filled from UserInfoSingleton.
        paramsMap.clear();
        paramsMap.put("logisticCode", logisticCode);
        paramsMap.put("shipperCode", shipperCode);
        paramsMap.put("customerName", customerName);

        // Sent as a GET query to the logistics endpoint.
        MainApiIO.getInstance().getRequest(HttpUrls.API_ORDER_INVOICE_LOGISTICS_INFO, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("订单物流信息===" + "onSuccess");
                OrderLogisticJson orderJson = JSON.parseObject(response, OrderLogisticJson.class);

                if (callback != null) {
                    // A third level is required here: data must carry a non-null tracesList, so a
                    // reply without traces is reported as an error, while an empty list still
                    // reaches onSuccess.
                    if (orderJson != null && orderJson.getData() != null && orderJson.getData().getTracesList() != null) {
                        callback.onSuccess(orderJson);
                    } else {
                        // The same generic error tuple as in the other methods, so a missing trace
                        // list cannot be told apart from missing data.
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
                    // Completion is passed through as in every other method, so callers see the
                    // same sequence of calls for each request.
                    callback.onComplete();
                }
            }
        });
    }
}
