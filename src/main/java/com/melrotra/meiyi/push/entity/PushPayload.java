/*
 * Holds the title and body read from a pass-through message, each filled through its setter and
 * null until one is set.
 */
package com.melrotra.meiyi.push.entity;

/**
 * The JSON of a GeTui pass-through message.
 */
public class PushPayload {
    private String title;
    private String body;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
