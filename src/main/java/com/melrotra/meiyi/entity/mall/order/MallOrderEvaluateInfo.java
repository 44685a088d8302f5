/*
 * Extends an order goods entry with the fields of one review being written: comment text, a float
 * score and a list of uploaded image entries. These values live only on this object and are
 * changed only through its setters.
 */
package com.melrotra.meiyi.entity.mall.order;

import com.melrotra.meiyi.entity.common.UploadImageJson;

import java.util.List;

public class MallOrderEvaluateInfo extends MallOrderGoodsInfo {

    private String tempCommentContent;
    /**
     * The score starts at 0.0f until it is set. Nothing here limits its range.
     */
    private float tempGoodsScore;
    /**
     * The list holds whole upload info objects, not bare ids, and stays null until set.
     */
    private List<UploadImageJson.UploadImageInfo> tempImageIds;

    public String getTempCommentContent() {
        return tempCommentContent;
    }

    public void setTempCommentContent(String tempCommentContent) {
        this.tempCommentContent = tempCommentContent;
    }

    public float getTempGoodsScore() {
        return tempGoodsScore;
    }

    public void setTempGoodsScore(float tempGoodsScore) {
        this.tempGoodsScore = tempGoodsScore;
    }

    public List<UploadImageJson.UploadImageInfo> getTempImageIds() {
        return tempImageIds;
    }

    public void setTempImageIds(List<UploadImageJson.UploadImageInfo> tempImageIds) {
        this.tempImageIds = tempImageIds;
    }
}
