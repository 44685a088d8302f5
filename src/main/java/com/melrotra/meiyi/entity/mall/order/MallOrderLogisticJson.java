/*
 * Holds one tracking result: data carries the two code strings shipperCode and logisticCode and a
 * list of LogisticInfo trace entries from the logistic package. Nothing here sorts the traces, so
 * their order is the order in which they were set. tracesList stays null when none were given.
 */
package com.melrotra.meiyi.entity.mall.order;

import com.melrotra.meiyi.entity.logistic.LogisticInfo;
import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class MallOrderLogisticJson extends BaseJson {
    private MallOrderLogisticData data;

    public MallOrderLogisticData getData() {
        return data;
    }

    public void setData(MallOrderLogisticData data) {
        this.data = data;
    }

    public static class MallOrderLogisticData {
        private String shipperCode;
        private String logisticCode;
        private List<LogisticInfo> tracesList;

        public String getShipperCode() {
            return shipperCode;
        }

        public void setShipperCode(String shipperCode) {
            this.shipperCode = shipperCode;
        }

        public String getLogisticCode() {
            return logisticCode;
        }

        public void setLogisticCode(String logisticCode) {
            this.logisticCode = logisticCode;
        }

        public List<LogisticInfo> getTracesList() {
            return tracesList;
        }

        public void setTracesList(List<LogisticInfo> tracesList) {
            this.tracesList = tracesList;
        }
    }
}
