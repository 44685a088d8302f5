/*
 * Fetches the home page data through a lazily created singleton and hands it to the caller as a
 * parsed HomeInfoJson, turning a body without data into the generic error.
 */
package com.melrotra.meiyi.io.api;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.utils.LogUtils;
import com.melrotra.meiyi.entity.home.HomeInfoJson;
import com.melrotra.meiyi.io.http.HttpUrls;

/**
 * 首页接口调用IO
 */
public class HomeApiIO extends BaseApiIO {
    /**
     * Volatile so that the unlocked check in getInstance never sees a partly constructed instance.
     */
    static volatile HomeApiIO instance;

    /**
     * Double-checked locking: the first check avoids the lock once the instance exists, and the
     * second stops two threads from each creating one.
     */
    public static HomeApiIO getInstance() {
        //单例模式
        if (instance == null) {
            synchronized (HomeApiIO.class) {
                if (instance == null)
                    instance = new HomeApiIO();
            }
        }
        return instance;
    }

    /**
     * 获取首页数据
     **/
    public void getHomeInfo(APIRequestCallback<HomeInfoJson, Tuple2<Integer, String>> callback) {
        // The request carries no parameters; clearing the shared map stops keys left by an earlier
        // call on this object from being sent.
        paramsMap.clear();
        MainApiIO.getInstance().getRequest(HttpUrls.API_HOME_INFO, paramsMap, new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("首页数据===onSuccess");
                HomeInfoJson json = JSON.parseObject(s, HomeInfoJson.class);
                if (callback != null) {
                    // A body without a data block is reported through onError with the generic
                    // code and message, so onSuccess only receives data.
                    if (json != null && json.getData() != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError(new Tuple2<Integer, String>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                    }
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> result) {
                if (callback != null) {
                    callback.onError(result);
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
