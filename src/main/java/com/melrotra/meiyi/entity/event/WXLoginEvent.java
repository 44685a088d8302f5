package com.melrotra.meiyi.entity.event;

/**
 * Posted when WeChat authorisation returns; code is the auth code to log in with.
 */
public class WXLoginEvent {
    private String code;

    public WXLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
