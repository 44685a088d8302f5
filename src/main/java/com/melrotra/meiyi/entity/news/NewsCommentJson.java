/*
 * Holds news comments as a plain list directly in data, without a paged records wrapper. Each
 * entry has four strings: headPortrait, nickName, createTime and content. Any of them may be null.
 */
package com.melrotra.meiyi.entity.news;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class NewsCommentJson extends BaseJson {
    private List<NewsCommentData> data;

    public List<NewsCommentData> getData() {
        return data;
    }

    public void setData(List<NewsCommentData> data) {
        this.data = data;
    }

    public static class NewsCommentData {
        private String headPortrait;
        private String nickName;
        /**
         * Kept as the text it was given; no parsing or formatting happens here, so any sorting or
         * date display has to parse it first.
         */
        private String createTime;
        private String content;

        public String getHeadPortrait() {
            return headPortrait;
        }

        public void setHeadPortrait(String headPortrait) {
            this.headPortrait = headPortrait;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
