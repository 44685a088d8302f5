/*
 * Holds the goods lines of an order preview in data.payGoodsVoList. Because it uses
 * MallOrderGoodsInfo, each preview line has the same fields as an order's goods line, tempIsCheck
 * included. data and the list may each be null.
 */
package com.melrotra.meiyi.entity.mall.order;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class OldOrderSubmitPreviewJson extends BaseJson {
    private OldOrderSubmitPreviewData data;

    public OldOrderSubmitPreviewData getData() {
        return data;
    }

    public void setData(OldOrderSubmitPreviewData data) {
        this.data = data;
    }

    public static class OldOrderSubmitPreviewData {
        private List<MallOrderGoodsInfo> payGoodsVoList;

        public List<MallOrderGoodsInfo> getPayGoodsVoList() {
            return payGoodsVoList;
        }

        public void setPayGoodsVoList(List<MallOrderGoodsInfo> payGoodsVoList) {
            this.payGoodsVoList = payGoodsVoList;
        }
    }
}
