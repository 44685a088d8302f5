/*
 * Loads home page data with a GET through MainApiIO, sending the cleared inherited map with no
 * parameters, and parses the String reply into HomeInfoJson for the caller's callback.
 */
package com.melrotra.meiyi.io.api;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.utils.LogUtils;
import com.melrotra.meiyi.entity.home.HomeInfoJson;
import com.melrotra.meiyi.io.http.HttpUrls;

/**
 * 服务IO
 */
public class ServiceApiIO extends BaseApiIO {

    volatile static ServiceApiIO instance;

    /**
     * Lazily builds the single instance; the second null check inside the lock keeps two racing
     * threads from each creating one.
     */
    public static ServiceApiIO getInstance() {
        if (instance == null) {
            synchronized (ServiceApiIO.class) {
                if (instance == null) {
                    instance = new ServiceApiIO();
                }
            }
        }

        return instance;
    }

    /**
     * 获取首页数据
     *
     * @param callback : 请求回调
     */
    public void getHomeInfo(APIRequestCallback<HomeInfoJson, Tuple2<Integer, String>> callback) {
        String url = HttpUrls.API_HOME_INFO;
        paramsMap.clear();
        MainApiIO.getInstance().getRequest(url, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("首页数据===onSuccess");
                HomeInfoJson json = JSON.parseObject(s, HomeInfoJson.class);
                if (callback != null) {
                    // Success requires both the parsed object and its data to be present; anything
                    // else is turned into onError with the inherited generic code and message. No
                    // nested fields are defaulted here, unlike the list calls elsewhere.
                    if (json != null && json.getData() != null) {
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
