/*
 * Response wrapper whose data payload carries the unread notice total; the count arrives as a
 * String in unreadTotalCount and must be parsed before any arithmetic.
 */
package com.melrotra.meiyi.entity.notice;

import com.melrovel.library.entity.BaseJson;

public class NoticeUnreadJson extends BaseJson {
    private NoticeUnreadInfo data;

    public NoticeUnreadInfo getData() {
        return data;
    }

    public void setData(NoticeUnreadInfo data) {
        this.data = data;
    }

    public static class NoticeUnreadInfo {
        private String unreadTotalCount;

        public String getUnreadTotalCount() {
            return unreadTotalCount;
        }

        public void setUnreadTotalCount(String unreadTotalCount) {
            this.unreadTotalCount = unreadTotalCount;
        }
    }
}
