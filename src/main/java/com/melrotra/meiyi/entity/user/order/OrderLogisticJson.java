/*
 * Response wrapper for an order's logistics: data wraps tracesList, a list of LogisticInfo entries
 * from the logistic package.
 */
package com.melrotra.meiyi.entity.user.order;

import com.melrovel.library.entity.BaseJson;
import com.melrotra.meiyi.entity.logistic.LogisticInfo;

import java.util.List;

public class OrderLogisticJson extends BaseJson {

    private OrderLogisticData data;

    public OrderLogisticData getData() {
        return data;
    }

    public void setData(OrderLogisticData data) {
        this.data = data;
    }

    public static class OrderLogisticData {
        /**
         * Null until set, so read it through getTracesList with a null check.
         */
        private List<LogisticInfo> tracesList;

        public List<LogisticInfo> getTracesList() {
            return tracesList;
        }

        public void setTracesList(List<LogisticInfo> tracesList) {
            this.tracesList = tracesList;
        }

    }
}
