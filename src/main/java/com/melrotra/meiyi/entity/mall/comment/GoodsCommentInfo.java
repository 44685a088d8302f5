/*
 * Holds one goods comment as flat string fields plus an imgList of strings, with no behaviour
 * beyond getters and setters; every field is null until set.
 */
package com.melrotra.meiyi.entity.mall.comment;

import java.util.List;

/**
 * One goods comment; type "1" is a goods evaluation.
 */
public class GoodsCommentInfo {
    private String head;
    private String nickname;
    private String type;
    /**
     * fraction is a String, so showing it as a number or averaging several needs parsing first,
     * such as "4" to 4.
     */
    private String fraction;
    private String createdAt;
    private String content;
    /**
     * reply stays null until set, so readers need a null check before using it.
     */
    private String reply;
    /**
     * imgList can be null or empty, so check it before reading any image.
     */
    private List<String> imgList;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFraction() {
        return fraction;
    }

    public void setFraction(String fraction) {
        this.fraction = fraction;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }
}
