/*
 * Maps a page of the user's points history: data wraps a records list of PointsBillList entries.
 * Each entry has a direction (type), a reason (mode), an amount and a time, all kept as strings.
 */
package com.melrotra.meiyi.entity.user.points;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class PointsBillJson extends BaseJson {
    private PointsBillData data;

    public PointsBillData getData() {
        return data;
    }

    public void setData(PointsBillData data) {
        this.data = data;
    }

    public static class PointsBillData {
        /**
         * The entries of one page; null or empty when the user has no history.
         */
        private List<PointsBillList> records;

        public List<PointsBillList> getRecords() {
            return records;
        }

        public void setRecords(List<PointsBillList> records) {
            this.records = records;
        }
    }

    /**
     * type "1" is points gained, anything else points spent; mode says how.
     */
    public static class PointsBillList {
        /**
         * Because it is a string, callers compare it with "1" through equals; any other value,
         * including null, counts as spent.
         */
        private String type;
        private String mode;
        /**
         * The points amount as text; whether it is signed is up to the server, since no sign is
         * applied here.
         */
        private String integral;
        private String createTime;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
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
