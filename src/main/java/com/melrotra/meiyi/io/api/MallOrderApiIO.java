/*
 * Wraps the mall order endpoints. Each public method fills the inherited paramsMap, or for two
 * methods a JSON string, and hands it with an HttpUrls address to MainApiIO. The raw response text
 * then comes back through an inner String callback. That callback parses the text with fastjson
 * into the caller's response type and replaces null lists with empty ones. It turns a null result,
 * or a null data part for typed responses, into onError with RESULT_ERROR_CODE and
 * RESULT_ERROR_MSG, and relays server errors and completion unchanged. One instance is shared
 * through getInstance, so every method clears the same map before filling it.
 */
package com.melrotra.meiyi.io.api;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.utils.LogUtils;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.mall.order.MallOrderAfterSalesInfoJson;
import com.melrotra.meiyi.entity.mall.order.MallOrderAfterSalesJson;
import com.melrotra.meiyi.entity.mall.order.MallOrderInfoJson;
import com.melrotra.meiyi.entity.mall.order.MallOrderJson;
import com.melrotra.meiyi.entity.mall.order.MallOrderLogisticJson;
import com.melrotra.meiyi.entity.mall.order.OldOrderSubmitPreviewJson;
import com.melrotra.meiyi.entity.mall.order.OrderSubmitPreviewJson;
import com.melrotra.meiyi.entity.pay.AliPayJson;
import com.melrotra.meiyi.entity.pay.WeiXinPayJson;
import com.melrotra.meiyi.io.http.HttpUrls;

import java.util.ArrayList;

/**
 * 商城订单API接口实现类
 */
public class MallOrderApiIO extends BaseApiIO {

    /**
     * Lazily created single instance. It is volatile so that a thread reading it outside the lock
     * in getInstance sees a fully constructed object, which the double-checked locking below
     * depends on.
     */
    static volatile MallOrderApiIO instance;

    public static MallOrderApiIO getInstance() {
        // The first check skips the lock once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each constructing an instance, so every
        // caller ends up sharing one object and its one parameter map.
        if (instance == null) {
            synchronized (MallOrderApiIO.class) {
                if (instance == null) {
                    instance = new MallOrderApiIO();
                }
            }
        }
        return instance;
    }

    /**
     * 获取提交订单商品相关信息
     *
     * @param payLevel     提交来源
     * @param type         类型
     * @param cartIds      购物车商品id
     * @param goodId       商品id
     * @param specId       规格id
     * @param num          数量
     * @param userCouponId 用户优惠券id
     */
    public void getSubmitOrderInfo(String payLevel, String type, String cartIds, String goodId, String specId, int num, String userCouponId, final APIRequestCallback<OldOrderSubmitPreviewJson, Tuple2<Integer, String>> callback) {
        // The map is shared by every method of this singleton. Clearing it first keeps keys from
        // an earlier request, such as addressId or invoiceId left by doCreateGoodsOrder, out of
        // this one.
        paramsMap.clear();
        paramsMap.put("payLevel", payLevel);
        paramsMap.put("type", type);
        paramsMap.put("cartIds", cartIds);
        paramsMap.put("goodId", goodId);
        paramsMap.put("specId", specId);
        // num is sent as text with no range check, so 3 becomes "3", and 0 or a negative count
        // reaches the server unchanged.
        paramsMap.put("num", String.valueOf(num));
        paramsMap.put("userCouponId", userCouponId);
        // The caller's callback is not handed to MainApiIO. An inner String callback receives the
        // raw response text and converts it to OldOrderSubmitPreviewJson before anything reaches
        // the caller.
        MainApiIO.getInstance().getRequest(HttpUrls.API_SUBMIT_ORDER_INFO, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("提交订单详情===onSuccess");
                // fastjson maps the response text onto OldOrderSubmitPreviewJson. Text that is not
                // valid JSON makes parseObject throw here, before either of the caller's callback
                // methods is reached.
                OldOrderSubmitPreviewJson json = JSON.parseObject(data, OldOrderSubmitPreviewJson.class);
                // With a null callback the parsed result is simply dropped; the request itself has
                // still been sent.
                if (callback != null) {
                    // A response that parses but has no data part counts as a failure. The caller
                    // gets the generic error pair, not the parsed object.
                    if (json != null && json.getData() != null) {
                        // A null goods list becomes an empty ArrayList, so callers can iterate it
                        // without a null check. A list the server returned, even an empty one, is
                        // kept as it is.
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
                // Errors from MainApiIO keep their own code and message. Only the parse and data
                // failures above use the generic RESULT_ERROR_CODE and RESULT_ERROR_MSG.
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onComplete() {
                // Completion is only relayed. Whether it follows onSuccess, onError or both is
                // decided by MainApiIO, not here.
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 获取新提交订单预览详情
     *
     * @param type            类型
     * @param cartIds         购物车id
     * @param goodsId         商品id
     * @param specificationId 商品规格id
     * @param quantity        数量
     * @param userCouponId    用户优惠券id
     */
    public void getNewSubmitOrderPreviewInfo(String type, String cartIds, String goodsId, String specificationId, int quantity, String userCouponId, final APIRequestCallback<OrderSubmitPreviewJson, Tuple2<Integer, String>> callback) {
        // Same shared-map reset as the other methods, but here the map's contents are later
        // serialized into the request body instead of being passed as a map.
        paramsMap.clear();
        paramsMap.put("type", type);
        paramsMap.put("cartIds", cartIds);
        paramsMap.put("goodsId", goodsId);
        paramsMap.put("specificationId", specificationId);
        // quantity is stored as a string, so the JSON body carries it as "2" rather than the
        // number 2.
        paramsMap.put("quantity", String.valueOf(quantity));
        paramsMap.put("userCouponId", userCouponId);
        // The parameters go out as one JSON text built by JSON.toJSONString and sent through
        // postRawRequest. That text is built from the map at call time, so later changes to the
        // map do not alter this body. The names goodsId, specificationId and quantity are distinct
        // from goodId, specId and num used by getSubmitOrderInfo.
        MainApiIO.getInstance().postRawRequest(HttpUrls.API_NEW_SUBMIT_ORDER_INFO, JSON.toJSONString(paramsMap), new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("提交订单详情===onSuccess");
                // The reply is parsed as OrderSubmitPreviewJson; malformed text throws here just
                // as in the older preview call.
                OrderSubmitPreviewJson json = JSON.parseObject(data, OrderSubmitPreviewJson.class);
                if (callback != null) {
                    if (json != null && json.getData() != null) {
                        // prepareOrderList is made non-null, the same guarantee getSubmitOrderInfo
                        // gives for payGoodsVoList, so list views can bind it directly.
                        if (json.getData().getPrepareOrderList() == null) {
                            json.getData().setPrepareOrderList(new ArrayList<>());
                        }
                        callback.onSuccess(json);
                    } else {
                        // Reached both when parsing yields null and when the parsed reply has no
                        // data part; the caller cannot tell these two cases apart.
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
     * 获取提交订单商品列表信息
     *
     * @param type    类型
     * @param cartIds 购物车商品id
     * @param goodId  商品id
     * @param specId  规格id
     * @param num     数量
     */
    public void getSubmitOrderGoodsList(String type, String cartIds, String goodId, String specId, int num, final APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("type", type);
        paramsMap.put("cartIds", cartIds);
        paramsMap.put("goodId", goodId);
        paramsMap.put("specId", specId);
        // num is stringified as elsewhere; this request carries no payLevel or userCouponId, only
        // the five goods-selection values.
        paramsMap.put("num", String.valueOf(num));
        MainApiIO.getInstance().getRequest(HttpUrls.API_SUBMIT_ORDER_GOODS_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("提交订单商品列表===onSuccess");
                // Parsed only as BaseJson, so no typed goods list is built here; whatever the
                // caller needs must be read from the BaseJson object it receives.
                BaseJson json = JSON.parseObject(data, BaseJson.class);
                if (callback != null) {
                    // Only a null parse result is treated as failure. The data part is not
                    // checked, unlike the typed preview calls above.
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
     *
     * @param type         类型
     * @param cartIds      购物车商品id
     * @param goodId       商品id
     * @param specId       规格id
     * @param num          数量
     * @param userCouponId 用户优惠券id
     * @param addressId    用户地址id
     * @param invoiceId    用户发票信息id
     * @param content      买家留言
     */
    public void doCreateGoodsOrder(String type, String cartIds, String goodId, String specId, int num, String userCouponId, String addressId, String invoiceId, String content, final APIRequestCallback<StringJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("type", type);
        paramsMap.put("cartIds", cartIds);
        paramsMap.put("goodId", goodId);
        paramsMap.put("specId", specId);
        paramsMap.put("num", String.valueOf(num));
        paramsMap.put("userCouponId", userCouponId);
        paramsMap.put("addressId", addressId);
        paramsMap.put("invoiceId", invoiceId);
        // All nine values, null ones included, are put into the map; what happens to a null value
        // on the way out is up to MainApiIO.postRequest.
        paramsMap.put("content", content);
        // Sent with postRequest and the map, not as a raw JSON body, so this call uses the goodId,
        // specId and num names of the older preview.
        MainApiIO.getInstance().postRequest(HttpUrls.API_CREATE_GOODS_ORDER, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("创建订单===onSuccess");
                // The reply is read as StringJson, whose data part is what the caller receives on
                // success.
                StringJson json = JSON.parseObject(data, StringJson.class);
                if (callback != null) {
                    // A reply with a null data part is reported through onError with the generic
                    // pair, so onSuccess always carries a non-null data value.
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
     * 订单微信支付调用
     *
     * @param orderId 订单id
     */
    public void doOrderWxPay(String orderId, final APIRequestCallback<WeiXinPayJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // doOrderWxPay, doOrderAliPay and doOrderOfflinePay all post to API_GOODS_ORDER_PAY and
        // differ only in this type value: 1 here, 2 in doOrderAliPay and 4 in doOrderOfflinePay.
        // Changing a value changes which payment branch the server takes.
        paramsMap.put("type", String.valueOf(1));
        // orderId is expected to be the id from a successful doCreateGoodsOrder; nothing here
        // checks it.
        paramsMap.put("orderId", orderId);
        MainApiIO.getInstance().postRequest(HttpUrls.API_GOODS_ORDER_PAY, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("订单微信支付===onSuccess");
                // The reply is read as WeiXinPayJson; its data part must be present for onSuccess
                // to fire.
                WeiXinPayJson json = JSON.parseObject(data, WeiXinPayJson.class);
                if (callback != null) {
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
     * 订单支付宝支付调用
     *
     * @param orderId 订单id
     */
    public void doOrderAliPay(String orderId, final APIRequestCallback<AliPayJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // type 2 picks this method's branch on the shared pay endpoint, and the reply is parsed as
        // AliPayJson instead of WeiXinPayJson.
        paramsMap.put("type", String.valueOf(2));
        paramsMap.put("orderId", orderId);
        MainApiIO.getInstance().postRequest(HttpUrls.API_GOODS_ORDER_PAY, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("订单微信支付===onSuccess");
                AliPayJson json = JSON.parseObject(data, AliPayJson.class);
                if (callback != null) {
                    // As with the WeChat call, a reply without data becomes the generic error
                    // rather than a success with empty payment parameters.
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
     * 订单线下支付调用
     *
     * @param orderId 订单id
     */
    public void doOrderOfflinePay(String orderId, final APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // type 4 on the same pay endpoint. Unlike the other two pay calls, this reply is parsed
        // only as BaseJson.
        paramsMap.put("type", String.valueOf(4));
        paramsMap.put("orderId", orderId);
        MainApiIO.getInstance().postRequest(HttpUrls.API_GOODS_ORDER_PAY, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("订单线下支付===onSuccess");
                BaseJson json = JSON.parseObject(data, BaseJson.class);
                if (callback != null) {
                    // Only a null parse result fails here; a missing data part still counts as
                    // success, because BaseJson is passed on as is.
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
     * 上传线下支付凭证
     *
     * @param orderId 订单id
     * @param img     线下支付凭证
     */
    public void doUploadOrderOfflinePayProof(String orderId, String img, final APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("orderId", orderId);
        // img is sent as a plain string value. This method performs no upload of its own and takes
        // whatever string the caller supplies.
        paramsMap.put("img", img);
        MainApiIO.getInstance().postRequest(HttpUrls.API_UPLOAD_ORDER_OFFLINE_PAY_PROOF, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("上传线下支付凭证===onSuccess");
                // The reply is parsed as BaseJson and passed on whenever parsing yields an object.
                BaseJson json = JSON.parseObject(data, BaseJson.class);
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
     * 获取商城订单详情
     *
     * @param orderId 订单id
     */
    public void getMallOrderInfo(String orderId, final APIRequestCallback<MallOrderInfoJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("orderId", orderId);
        // A GET-style call through getRequest with the order id as its only parameter.
        MainApiIO.getInstance().getRequest(HttpUrls.API_MALL_ORDER_INFO, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("商城订单详情===onSuccess");
                MallOrderInfoJson json = JSON.parseObject(data, MallOrderInfoJson.class);
                if (callback != null) {
                    // The order detail must carry a data part; without it the caller gets the
                    // generic error pair.
                    if (json != null && json.getData() != null) {
                        // orderGoodsList is made non-null, so detail screens can list the goods
                        // without a null check.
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
     * 获取商城订单列表
     *
     * @param type    订单状态类型
     * @param pageNum 页码
     */
    public void getMallOrderList(String type, int pageNum, final APIRequestCallback<MallOrderJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("type", type);
        // pageNum is sent as given, with no check that it is positive. Together with the fixed
        // size below, callers choose only which page they want.
        paramsMap.put("pageNum", String.valueOf(pageNum));
        // The page size is fixed at the string "10" for every call; callers cannot change it
        // through this method.
        paramsMap.put("pageSize", "10");
        MainApiIO.getInstance().getRequest(HttpUrls.API_MALL_ORDER_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("商城订单列表===onSuccess");
                // The reply is parsed as MallOrderJson, whose data part holds the paged records.
                MallOrderJson json = JSON.parseObject(data, MallOrderJson.class);
                if (callback != null) {
                    if (json != null && json.getData() != null) {
                        // records becomes an empty list when null, so a page whose list was absent
                        // and a page with no entries look the same to the caller.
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
     * 确认收货
     *
     * @param orderId 订单id
     */
    public void doMallOrderConfirmReceipt(String orderId, final APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // Only the order id is sent; the reply is checked for a non-null parse result and nothing
        // more.
        paramsMap.put("orderId", orderId);
        MainApiIO.getInstance().postRequest(HttpUrls.API_MALL_ORDER_CONFIRM_DELIVERY, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("商城订单确认收货===onSuccess");
                BaseJson json = JSON.parseObject(data, BaseJson.class);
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
     * 评价商城订单
     *
     * @param evaluation 评价内容(JSON字符串)
     */
    public void doEvaluateMallOrder(String evaluation, final APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // The caller's evaluation string is posted unchanged as the raw body. paramsMap is cleared
        // but not sent with this request, so the caller must build the complete JSON text itself.
        MainApiIO.getInstance().postRawRequest(HttpUrls.API_EVALUATE_MALL_ORDER, evaluation, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("商城订单评价===onSuccess");
                // As with the other BaseJson calls, only a null parse result is reported as an
                // error.
                BaseJson json = JSON.parseObject(data, BaseJson.class);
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
     * 按类型催促订单
     *
     * @param orderId 订单id
     * @param type    催促类型
     */
    public void doNoticeOrderByType(String orderId, String type, final APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // orderId and type are both required by this request; the type value is passed through
        // unchanged.
        paramsMap.put("orderId", orderId);
        paramsMap.put("type", type);
        // Posted to API_MALL_ORDER_NOTICE_DELIVERY whatever the type value, so one endpoint
        // handles every urging kind the caller chooses.
        MainApiIO.getInstance().postRequest(HttpUrls.API_MALL_ORDER_NOTICE_DELIVERY, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("商城订单催发货===onSuccess");
                BaseJson json = JSON.parseObject(data, BaseJson.class);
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
     * 商城订单投诉
     *
     * @param content 内容描述
     */
    public void doMallOrderComplain(String content, final APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // Only the content field is sent with this request; no order id is part of the map.
        paramsMap.put("content", content);
        MainApiIO.getInstance().postRequest(HttpUrls.API_MALL_ORDER_COMPLAIN, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("商城订单投诉===onSuccess");
                // Parsed as BaseJson; any non-null parse result reaches the caller's onSuccess.
                BaseJson json = JSON.parseObject(data, BaseJson.class);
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
     * 申请售后
     *
     * @param orderGoodIds 执行售后的商品
     * @param feedbackType 售后类型
     * @param reason       退回原因
     * @param content      内容描述
     * @param img          图片
     */
    public void doApplyMallOrderAfterSales(String orderGoodIds, String feedbackType, String reason, String content, String img, final APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // orderGoodIds and img are single strings. Joining several ids or images into one value is
        // left to the caller.
        paramsMap.put("orderGoodIds", orderGoodIds);
        paramsMap.put("feedbackType", feedbackType);
        paramsMap.put("reason", reason);
        paramsMap.put("content", content);
        paramsMap.put("img", img);
        // All five values go into the map, so an empty reason or content is sent rather than
        // rejected here.
        MainApiIO.getInstance().postRequest(HttpUrls.API_MALL_ORDER_APPLY_AFTER_SALES, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("商城订单申请售后===onSuccess");
                // Success only requires a non-null parse result; the reply's data part is not
                // inspected.
                BaseJson json = JSON.parseObject(data, BaseJson.class);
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
     * 商城订单物流
     *
     * @param orderGoodId 订单商品id
     */
    public void getMallOrderLogistic(String orderGoodId, final APIRequestCallback<MallOrderLogisticJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // Logistics are looked up by one order goods id rather than by order id, so an order with
        // several goods needs one call per goods entry.
        paramsMap.put("orderGoodId", orderGoodId);
        MainApiIO.getInstance().getRequest(HttpUrls.API_MALL_ORDER_LOGISTICS_INFO, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("商城订单申请售后===onSuccess");
                // The reply is read as MallOrderLogisticJson, and its data part must be present.
                MallOrderLogisticJson json = JSON.parseObject(data, MallOrderLogisticJson.class);
                if (callback != null) {
                    if (json != null && json.getData() != null) {
                        // tracesList is made non-null, so a shipment with no tracking entries
                        // yields an empty list rather than null.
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
     * @param pageNum 页码
     */
    public void getMallAfterOrderList(int pageNum, final APIRequestCallback<MallOrderAfterSalesJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // pageNum is sent as given; the same fixed page size of "10" as getMallOrderList follows.
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", "10");
        MainApiIO.getInstance().getRequest(HttpUrls.API_MALL_ORDER_AFTER_SALES_ORDER_LIST, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("商城售后订单列表===onSuccess");
                // The reply is parsed as MallOrderAfterSalesJson, whose data part holds the paged
                // records.
                MallOrderAfterSalesJson json = JSON.parseObject(data, MallOrderAfterSalesJson.class);
                if (callback != null) {
                    if (json != null && json.getData() != null) {
                        // records becomes an empty list when null, matching the normalization in
                        // getMallOrderList.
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
     * 获取商城售后订单详情
     *
     * @param orderGoodId 订单商品id
     */
    public void getMallAfterSalesOrderInfo(String orderGoodId, final APIRequestCallback<MallOrderAfterSalesInfoJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // Keyed by an order goods id, the same kind of id used by getMallOrderLogistic and
        // doMallAfterSalesOrderCancel.
        paramsMap.put("orderGoodId", orderGoodId);
        MainApiIO.getInstance().getRequest(HttpUrls.API_MALL_ORDER_AFTER_SALES_ORDER_INFO, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("商城售后订单详情===onSuccess");
                MallOrderAfterSalesInfoJson json = JSON.parseObject(data, MallOrderAfterSalesInfoJson.class);
                if (callback != null) {
                    // The data part must be present, but unlike the list calls nothing inside it
                    // is normalized, so nested lists may still be null.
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
     * 取消商城售后订单
     *
     * @param orderGoodId 订单商品id
     */
    public void doMallAfterSalesOrderCancel(String orderGoodId, final APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // Cancels by order goods id. The reply is parsed as BaseJson, and only a null parse result
        // is reported as an error.
        paramsMap.put("orderGoodId", orderGoodId);
        MainApiIO.getInstance().postRequest(HttpUrls.API_MALL_ORDER_AFTER_SALES_CANCEL, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("商城售后订单取消售后===onSuccess");
                BaseJson json = JSON.parseObject(data, BaseJson.class);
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
