package com.melrovel.library.entity;

/**
 * Common envelope of every API response. fastjson fills the fields through the setters; the
 * subclasses add their own "data".
 */
public class BaseJson {
    /**
     * Message text the server sends with the result.
     */
    private String tip;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
