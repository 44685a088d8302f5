/*
 * Wraps a single NewsInfo in data, the same type used for each entry of NewsJson's records list.
 */
package com.melrotra.meiyi.entity.news;

import com.melrovel.library.entity.BaseJson;

public class NewsInfoJson extends BaseJson {
    private NewsInfo data;

    public NewsInfo getData() {
        return data;
    }

    public void setData(NewsInfo data) {
        this.data = data;
    }
}
