/*
 * Fetches one page of the select-sku lists the user has received. It posts the page number and a
 * fixed page size of ten as a JSON body through MainApiIO and turns the String reply into a
 * SelectSkuJson for the caller.
 */
package com.melrotra.meiyi.io.api;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.utils.LogUtils;
import com.melrotra.meiyi.entity.user.selectsku.SelectSkuJson;
import com.melrotra.meiyi.io.http.HttpUrls;

import java.util.ArrayList;

/**
 * 获取用户收到的选型清单IO
 */
public class SelectSkuApiIO extends BaseApiIO {

    volatile static SelectSkuApiIO instance;

    /**
     * Double-checked lazy creation; the volatile field makes the unlocked first check see a
     * completely built instance.
     */
    public static SelectSkuApiIO getInstance() {
        if (instance == null) {
            synchronized (SelectSkuApiIO.class) {
                if (instance == null) {
                    instance = new SelectSkuApiIO();
                }
            }
        }

        return instance;
    }

    /**
     * 获取用户收到的选型清单
     *
     * @param pageNum : 请求的页码
     * @param callback : 请求回调
     */
    public void getReceiveSelectSkuList(int pageNum, APIRequestCallback<SelectSkuJson, Tuple2<Integer, String>> callback) {
        String url = HttpUrls.API_USER_RECEIVE_SELECT_SKU_LIST;
        // The inherited map is reused between calls, so it is emptied before the page fields are
        // put in.
        paramsMap.clear();
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", "10");
        MainApiIO.getInstance().postRawRequest(url, JSON.toJSONString(paramsMap), new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("获取用户收到的选型清单列表===onSuccess");
                SelectSkuJson json = JSON.parseObject(s, SelectSkuJson.class);
                if (callback != null) {
                    // A reply without data becomes onError with the inherited generic code and
                    // message; a null goods list is replaced with an empty one so the caller can
                    // iterate it directly.
                    if (json != null && json.getData() != null) {
                        if (json.getData().getGoodsResponseList() == null)
                            json.getData().setGoodsResponseList(new ArrayList<>());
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
