/*
 * Stand-in for the AMap search SDK's com.amap.api.services.core.AMapException: a search error, and
 * the result code of a search that went through.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String errorMessage) {
        super(errorMessage);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
