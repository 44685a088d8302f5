/*
 * Fetches one page of the information document list through MainApiIO and parses it into
 * DocumentJson for the caller's callback, using the same double-checked singleton and shared,
 * cleared-per-call paramsMap as the other API wrappers.
 */
package com.melrotra.meiyi.io.api;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.utils.LogUtils;
import com.melrotra.meiyi.entity.document.DocumentJson;
import com.melrotra.meiyi.io.http.HttpUrls;

public class DocumentApiIO extends BaseApiIO {

    /**
     * volatile so the unlocked read in getInstance sees a fully constructed instance.
     */
    static volatile DocumentApiIO instance;

    public static DocumentApiIO getInstance() {
        if (instance == null) {
            synchronized (DocumentApiIO.class) {
                if (instance == null) {
                    instance = new DocumentApiIO();
                }
            }
        }
        return instance;
    }

    /**
     * 获取资讯文档列表
     *
     * @param pageNum
     * @param callback
     */
    public void getDocumentList(int pageNum, final APIRequestCallback<DocumentJson, Tuple2<Integer, String>> callback) {
        // pageNum goes out as a decimal string with a fixed page size of "10".
        paramsMap.clear();
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", "10");
        MainApiIO.getInstance().getRequest(HttpUrls.API_DOCUMENT_LIST, paramsMap,
                new APIRequestCallback<String, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d("资讯分类===onSuccess");
                        DocumentJson json = JSON.parseObject(response, DocumentJson.class);
                        if (callback != null) {
                            // This is the strictest of the list checks: data and its records must
                            // both be non-null. A page with a missing records list is therefore
                            // reported as the generic error, instead of being filled with an empty
                            // list as the coupon lists do.
                            if (json != null && json.getData() != null && json.getData().getRecords() != null) {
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
