/*
 * Holds a page of messages: data.records lists NoticeInfo entries, each with an id, a read flag, a
 * title, the message text and a createTime, all strings. Only plain accessors exist, so changing a
 * message's read state means the caller sets isRead.
 */
package com.melrotra.meiyi.entity.notice;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class NoticeJson extends BaseJson {
    private NoticeData data;

    public NoticeData getData() {
        return data;
    }

    public void setData(NoticeData data) {
        this.data = data;
    }

    public static class NoticeData {
        private List<NoticeInfo> records;

        public List<NoticeInfo> getRecords() {
            return records;
        }

        public void setRecords(List<NoticeInfo> records) {
            this.records = records;
        }
    }

    /**
     * One message; isRead "0" means unread.
     */
    public static class NoticeInfo {
        private String id;
        /**
         * Stays null when never set, and a null isRead does not equal "0", so a check for "0"
         * alone will not count it as unread.
         */
        private String isRead;
        private String title;
        private String message;
        private String createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIsRead() {
            return isRead;
        }

        public void setIsRead(String isRead) {
            this.isRead = isRead;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
