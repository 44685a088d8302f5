/*
 * Same shape as AliPayJson: one string in data, null until set, with no parsing or checks.
 */
package com.melrotra.meiyi.entity.pay;

import com.melrovel.library.entity.BaseJson;

public class WeiXinPayJson extends BaseJson {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
