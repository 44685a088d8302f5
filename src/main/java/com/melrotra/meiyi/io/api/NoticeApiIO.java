/*
 * Calls the notice centre endpoints: list, unread count and mark-as-read. It follows NewsApiIO's
 * pattern of a lazily created singleton that refills the inherited paramsMap, sends it through
 * MainApiIO, and checks the reply with NewsApiIO.result.
 */
package com.melrotra.meiyi.io.api;

import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.entity.notice.NoticeJson;
import com.melrotra.meiyi.entity.notice.NoticeUnreadJson;
import com.melrotra.meiyi.io.http.HttpUrls;

/**
 * 消息中心接口调用IO
 */
public class NoticeApiIO extends BaseApiIO {

    /**
     * volatile gives the double-checked lock below safe publication across threads.
     */
    static volatile NoticeApiIO instance;

    public static NoticeApiIO getInstance() {
        if (instance == null) {
            synchronized (NoticeApiIO.class) {
                if (instance == null) {
                    instance = new NoticeApiIO();
                }
            }
        }
        return instance;
    }

    /**
     * 系统消息列表. records required.
     */
    public void getNoticeList(int pageNum, APIRequestCallback<NoticeJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        // Every notice call carries the current user's id, because notices are kept per user.
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("pageSize", "10");
        // A reply whose data has no records is reported as the no-data error instead of an empty
        // success.
        MainApiIO.getInstance().getRequest(HttpUrls.API_NOTICE_LIST, paramsMap, NewsApiIO.result(NoticeJson.class, "records", callback));
    }

    /**
     * 未读消息数. data required.
     */
    public void getNoticeMessageUnreadCount(APIRequestCallback<NoticeUnreadJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        // The count must sit in a non-null data value; otherwise the caller gets the no-data
        // error.
        MainApiIO.getInstance().getRequest(HttpUrls.API_MESSAGE_UNREAD_COUNT, paramsMap, NewsApiIO.result(NoticeUnreadJson.class, "data", callback));
    }

    /**
     * 标记已读; ids is a comma separated list such as "12,15".
     */
    public void setUnreadMessageToRead(String ids, APIRequestCallback<BaseJson, Tuple2<Integer, String>> callback) {
        paramsMap.clear();
        paramsMap.put("userId", UserInfoSingleton.getInstance().getGlobalUserId());
        paramsMap.put("ids", ids);
        // Sent as a form POST; with no required field, any successful body reaches onSuccess as a
        // BaseJson.
        MainApiIO.getInstance().postRequest(HttpUrls.API_SET_UNREAD_MESSAGE_TO_READ, paramsMap, NewsApiIO.result(BaseJson.class, null, callback));
    }
}
