/*
 * Calls the news endpoints: it fills the paramsMap it inherits from BaseApiIO and hands it to
 * MainApiIO as a GET, a form POST, or a raw JSON POST. Every reply passes through result, which
 * parses the body with fastjson and checks that the required part of "data" is present before
 * converting it to the caller's type. NoticeApiIO reuses result for its own calls. Each call
 * clears paramsMap first, so keys from one request never reach the next.
 */
package com.melrotra.meiyi.io.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrotra.meiyi.common.Constants;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.entity.news.NewsCategoryJson;
import com.melrotra.meiyi.entity.news.NewsCommentJson;
import com.melrotra.meiyi.entity.news.NewsInfoJson;
import com.melrotra.meiyi.entity.news.NewsJson;
import com.melrotra.meiyi.io.http.HttpUrls;

/**
 * 资讯接口调用IO
 */
public class NewsApiIO extends BaseApiIO {

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built object to other
     * threads.
     */
    static volatile NewsApiIO instance;

    /**
     * The lock is taken only while instance is still null; later calls return the field directly.
     */
    public static NewsApiIO getInstance() {
        if (instance == null) {
            synchronized (NewsApiIO.class) {
                if (instance == null) {
                    instance = new NewsApiIO();
                }
            }
        }
        return instance;
    }

    /**
     * 资讯分类列表, kept in the common config list as type 4. data required.
     */
    public void getNewsCategoryList(APIRequestCallback<NewsCategoryJson, Tuple2<Integer, String>> callback) {
        // Clearing drops keys such as pageNum or content left behind by an earlier request.
        paramsMap.clear();
        // The config endpoint serves several lists; this type value selects the news categories.
        paramsMap.put("type", Constants.API_COMMON_CONFIG_NEWS_CATEGORY);
        MainApiIO.getInstance().getRequest(HttpUrls.API_GET_CONFIG_INFO, paramsMap, result(NewsCategoryJson.class, "data", callback));
    }

    /**
     * 资讯列表; a null categoryId is left out and lists every category. records required.
     */
    public void getNewsList(int pageNum, String categoryId, APIRequestCallback<NewsJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("pageNum", String.valueOf(pageNum));
        // The page size is fixed at 10; pageNum comes from the caller as it stands.
        paramsMap.put("pageSize", "10");
        paramsMap.put("categoryId", categoryId);
        MainApiIO.getInstance().getRequest(HttpUrls.API_NEWS_LIST_APP, paramsMap, result(NewsJson.class, "records", callback));
    }

    /**
     * 资讯详情; userId lets the server answer isKudos for this user. data required.
     */
    public void getNewsInfo(String id, APIRequestCallback<NewsInfoJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("id", id);
        // Sends whatever id the user singleton holds at the time of the call.
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        MainApiIO.getInstance().getRequest(HttpUrls.API_NEWS_INFO, paramsMap, result(NewsInfoJson.class, "data", callback));
    }

    /**
     * 点赞 (like true) or 取消点赞 (like false).
     */
    public void doLikeOrCancelLikeNews(String id, boolean like, APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("informationId", id);
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        // Both actions send the same two parameters and differ only in URL; with no required
        // field, any successful body reaches onSuccess as a BaseJson.
        MainApiIO.getInstance().postRequest(like ? HttpUrls.API_DO_LIKE_NEWS : HttpUrls.API_DO_CANCEL_LIKE_NEWS,
                paramsMap, result(BaseJson.class, null, callback));
    }

    /**
     * 评论资讯
     */
    public void doEvaluateNews(String id, String content, APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("informationId", id);
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        paramsMap.put("content", content);
        // Unlike the like call, the comment goes out as a JSON body: paramsMap is serialized by
        // fastjson into one object with the keys informationId, userId and content.
        MainApiIO.getInstance().postRawRequest(HttpUrls.API_DO_EVALUATE_NEWS, JSON.toJSONString(paramsMap),
                result(BaseJson.class, null, callback));
    }

    /**
     * 资讯评论列表 (data is the list). data required.
     */
    public void getNewsCommentList(String id, int pageNum, APIRequestCallback<NewsCommentJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("informationId", id);
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", "10");
        // Pages the comments ten at a time; the "data" check lets an empty list through as
        // success, since an empty array is not null.
        MainApiIO.getInstance().getRequest(HttpUrls.API_NEWS_COMMENT_LIST, paramsMap, result(NewsCommentJson.class, "data", callback));
    }

    /**
     * Parses a successful body as clazz. With required "data" a null data, with "records" a null
     * data or data.records, is reported as the 255 no-data error.
     */
    static <T> APIRequestCallback<String, Tuple2<Integer, String>> result(final Class<T> clazz, final String required,
                                                                         final APIRequestCallback<T, Tuple2<Integer, String>> callback) {
        // Wraps the caller's typed callback in one that takes the raw body string from MainApiIO.
        return new APIRequestCallback<String, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(String response) {
                // With no callback the body is not even parsed.
                if (callback == null) return;
                JSONObject json = JSON.parseObject(response);
                Object data = json.get("data");
                // For example, with required "records" a data value of {"records":[]} passes,
                // while {"total":0} or a JSON array fails; with "data" any non-null value passes;
                // with null everything passes, even a missing "data".
                boolean present = required == null || data != null && ("data".equals(required)
                        || data instanceof JSONObject && ((JSONObject) data).get(required) != null);
                if (present) {
                    // Converts the whole body, not just data, so clazz also gets the top-level
                    // fields that BaseJson maps.
                    callback.onSuccess(json.toJavaObject(clazz));
                } else {
                    callback.onError(new Tuple2<>(RESULT_ERROR_CODE, RESULT_ERROR_MSG));
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                // Transport and server errors from MainApiIO are passed on unchanged.
                if (callback != null) callback.onError(error);
            }

            @Override
            public void onComplete() {
                // Completion is forwarded after either outcome, as long as a callback was given.
                if (callback != null) callback.onComplete();
            }
        };
    }
}
