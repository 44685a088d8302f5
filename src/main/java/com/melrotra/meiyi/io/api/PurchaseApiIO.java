/*
 * Wraps three purchase endpoints: a paged list of purchase records, adding a purchase, and
 * fetching purchase configuration. Each method resets the inherited paramsMap, fills it, and hands
 * it to the MainApiIO singleton. It then turns that call's raw String reply into a typed JSON
 * entity for the caller's callback. The list and add calls post the map serialized as a JSON body,
 * while the config call posts the map itself. Null lists in a successful reply are swapped for
 * empty ones, and a reply that does not yield the expected object is reported through onError with
 * the inherited generic error code and message.
 */
package com.melrotra.meiyi.io.api;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.utils.LogUtils;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.user.purchase.PurchaseConfigJson;
import com.melrotra.meiyi.entity.user.purchase.PurchaseListJson;
import com.melrotra.meiyi.io.http.HttpUrls;

import java.util.ArrayList;

/**
 * 采购IO
 */
public class PurchaseApiIO extends BaseApiIO {

    /**
     * Single shared instance, volatile so a thread that skips the lock in getInstance sees a fully
     * constructed object rather than a partly published one.
     */
    volatile static PurchaseApiIO instance;

    /**
     * Lazily creates the instance with double-checked locking: the unlocked null test avoids
     * synchronizing on every call, and the second test inside the lock stops two threads that both
     * saw null from each building their own.
     */
    public static PurchaseApiIO getInstance() {
        if (instance == null) {
            synchronized (PurchaseApiIO.class) {
                if (instance == null) {
                    instance = new PurchaseApiIO();
                }
            }
        }

        return instance;
    }

    /**
     * 采购选型记录
     *
     * @param pageNum : 请求的页码
     * @param callback : 请求回调
     */
    public void getPurchaseList(int pageNum, APIRequestCallback<PurchaseListJson, Tuple2<Integer, String>> callback) {
        String url = HttpUrls.API_USER_PURCHASE_LIST;
        // Clearing first drops keys left by an earlier call on this reused map, so a page request
        // never carries typeId or description from a previous add.
        paramsMap.clear();
        paramsMap.put("pageNum", String.valueOf(pageNum));
        // Page size is fixed at ten and both values are sent as strings, giving a body such as
        // {"pageNum":"3","pageSize":"10"}.
        paramsMap.put("pageSize", "10");
        MainApiIO.getInstance().postRawRequest(url, JSON.toJSONString(paramsMap), new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("采购列表===onSuccess");
                PurchaseListJson json = JSON.parseObject(s, PurchaseListJson.class);
                if (callback != null) {
                    // Success is reported only when both the parsed object and its data are
                    // present; a null records list is replaced with an empty ArrayList so callers
                    // can iterate without null checks.
                    if (json != null && json.getData() != null) {
                        if (json.getData().getRecords() == null) json.getData().setRecords(new ArrayList<>());
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> stringTuple2) {
                if (callback != null) callback.onError(stringTuple2);
            }

            @Override
            public void onComplete() {
                // Completion is passed through unchanged, in whatever order MainApiIO reports it.
                if (callback != null) callback.onComplete();
            }
        });
    }

    /**
     * 采购选型—新增采购
     *
     * @param typeId : 采购分类id
     * @param typeName : 采购分类名称
     * @param budgetId : 预算配置id
     * @param description : 采购描述
     * @param callback : 请求回调
     */
    public void doPurchaseAdd(String typeId, String typeName, String budgetId, String description, APIRequestCallback<StringJson, Tuple2<Integer, String>> callback) {
        String url = HttpUrls.API_PURCHASE_ADD;
        paramsMap.clear();
        paramsMap.put("typeId", typeId);
        paramsMap.put("typeName", typeName);
        paramsMap.put("budgetId", budgetId);
        paramsMap.put("description", description);
        MainApiIO.getInstance().postRawRequest(url, JSON.toJSONString(paramsMap), new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("添加采购===onSuccess");
                StringJson json = JSON.parseObject(s, StringJson.class);
                if (callback != null) {
                    // Unlike the list and config calls, only the parsed object is checked here, so
                    // a reply whose data is missing still reaches onSuccess.
                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> stringTuple2) {
                if (callback != null) callback.onError(stringTuple2);
            }

            @Override
            public void onComplete() {
                if (callback != null) callback.onComplete();
            }
        });
    }

    /**
     * 采购配置
     *
     * @param callback : 请求回调
     */
    public void getPurchaseConfig(APIRequestCallback<PurchaseConfigJson, Tuple2<Integer, String>> callback) {
        String url = HttpUrls.API_PURCHASE_CONFIG;
        paramsMap.clear();
        // No parameters are added, so the cleared map is posted empty.
        MainApiIO.getInstance().postRequest(url, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("获取采购配置===onSuccess");
                PurchaseConfigJson json = JSON.parseObject(s, PurchaseConfigJson.class);
                if (callback != null) {
                    if (json != null && json.getData() != null) {
                        // Both config lists are defaulted to empty, so a reply lacking either one
                        // still reaches onSuccess with lists that can be iterated.
                        if (json.getData().getPurchaseUseConfigList() == null)
                            json.getData().setPurchaseUseConfigList(new ArrayList<>());
                        if (json.getData().getPurchaseBudgetConfigList() == null)
                            json.getData().setPurchaseBudgetConfigList(new ArrayList<>());

                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> stringTuple2) {
                if (callback != null) callback.onError(stringTuple2);
            }

            @Override
            public void onComplete() {
                if (callback != null) callback.onComplete();
            }
        });
    }

}
