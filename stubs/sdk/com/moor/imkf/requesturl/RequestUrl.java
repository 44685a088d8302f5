/*
 * Stand-in for the 7moor customer-service SDK's com.moor.imkf.requesturl.RequestUrl: the choice of
 * chat server. No chat server is reached here, so the choice changes nothing.
 */
package com.moor.imkf.requesturl;

public class RequestUrl {
    public static final String Tencent_REQUEST = "tencent";

    public static void setRequestBasic(String basic) {
    }
}
