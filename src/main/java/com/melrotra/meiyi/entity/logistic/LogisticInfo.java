/*
 * Holds one logistics entry as three strings: an action, an acceptTime and an acceptStation.
 */
package com.melrotra.meiyi.entity.logistic;

public class LogisticInfo {
    private String action;
    /**
     * acceptTime stays a raw string; no date parsing or ordering happens in this class.
     */
    private String acceptTime;
    private String acceptStation;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public String getAcceptStation() {
        return acceptStation;
    }

    public void setAcceptStation(String acceptStation) {
        this.acceptStation = acceptStation;
    }
}
