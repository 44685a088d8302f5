/*
 * Response shape whose data is one plain string inside the BaseJson envelope.
 */
package com.melrotra.meiyi.entity.common;

import com.melrovel.library.entity.BaseJson;

public class StringJson extends BaseJson {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
