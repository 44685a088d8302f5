/*
 * Requests one page of product solutions by posting a JSON body built directly as a JSONObject.
 * The body carries the page number and size, a params object and fixed sort fields, and the reply
 * is parsed into ProductSolutionJson. The shorter overload fixes the page size at ten.
 */
package com.melrotra.meiyi.io.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.utils.LogUtils;
import com.melrotra.meiyi.entity.common.RequestParams;
import com.melrotra.meiyi.entity.home.ProductSolutionJson;
import com.melrotra.meiyi.io.http.HttpUrls;

import java.util.ArrayList;

/**
 * 解决方案IO
 */
public class SolutionApiIO extends BaseApiIO {

    /**
     * Volatile so threads reading it outside the lock see the fully constructed instance.
     */
    volatile static SolutionApiIO instance;

    /**
     * Creates the instance on first use; the re-check inside the synchronized block keeps it
     * single when threads race.
     */
    public static SolutionApiIO getInstance() {
        if (instance == null) {
            synchronized (SolutionApiIO.class) {
                if (instance == null) {
                    instance = new SolutionApiIO();
                }
            }
        }

        return instance;
    }

    /**
     * 获取方案解决列表
     *
     * @param pageNum : 请求的页码
     * @param callback : 请求回调
     */
    public void getProductSolutionList(int pageNum, APIRequestCallback<ProductSolutionJson, Tuple2<Integer, String>> callback) {
        // Delegates with a page size of ten, so page 2 sends pageNum "2" and pageSize "10".
        getProductSolutionList(pageNum, 10, callback);
    }

    /**
     * 获取方案解决列表
     *
     * @param pageNum : 请求的页码
     * @param pageSize : 请求的条数
     * @param callback : 请求回调
     */
    public void getProductSolutionList(int pageNum, int pageSize, APIRequestCallback<ProductSolutionJson, Tuple2<Integer, String>> callback) {
        String url = HttpUrls.API_PRODUCT_SOLUTION_LIST;
        paramsMap.clear();
        JSONObject param = new JSONObject();
        // Page values are converted to strings before going into the body, matching how the other
        // list calls send them.
        param.put("pageNum", String.valueOf(pageNum));
        param.put("pageSize", String.valueOf(pageSize));
        param.put("params", new RequestParams(""));
        param.put("sort", "");
        param.put("sortType", "");
        MainApiIO.getInstance().postRawRequest(url, param.toJSONString(), new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("收货地址列表===onSuccess");
                ProductSolutionJson json = JSON.parseObject(s, ProductSolutionJson.class);
                if (callback != null) {
                    // Success requires data to be present; a null records list is replaced by an
                    // empty one before the callback sees it.
                    if (json != null && json.getData() != null) {
                        if (json.getData().getRecords() == null)
                            json.getData().setRecords(new ArrayList<>());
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
