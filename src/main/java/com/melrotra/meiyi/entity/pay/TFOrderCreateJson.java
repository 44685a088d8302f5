package com.melrotra.meiyi.entity.pay;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

/**
 * data holds the ids of the orders created.
 */
public class TFOrderCreateJson extends BaseJson {
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
