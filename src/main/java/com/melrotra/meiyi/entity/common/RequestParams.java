package com.melrotra.meiyi.entity.common;

/**
 * The nested "params" filter of a paged request body.
 */
public class RequestParams {
    private String keyword;

    public RequestParams(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
