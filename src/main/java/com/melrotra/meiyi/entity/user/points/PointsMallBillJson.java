/*
 * Maps a page of points-mall redemptions: data wraps a records list, and each entry names the
 * product, the points it cost and when it was redeemed, all kept as strings.
 */
package com.melrotra.meiyi.entity.user.points;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class PointsMallBillJson extends BaseJson {
    private PointsMallBillData data;

    public PointsMallBillData getData() {
        return data;
    }

    public void setData(PointsMallBillData data) {
        this.data = data;
    }

    public static class PointsMallBillData {
        /**
         * The redemptions of one page; null or empty when nothing was redeemed.
         */
        private List<PointsMallBillList> records;

        public List<PointsMallBillList> getRecords() {
            return records;
        }

        public void setRecords(List<PointsMallBillList> records) {
            this.records = records;
        }
    }

    /**
     * One redemption in the points mall.
     */
    public static class PointsMallBillList {
        private String productName;
        /**
         * The points spent, as text; it must be parsed before any sum.
         */
        private String integral;
        private String createTime;

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
