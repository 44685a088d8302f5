/*
 * Holds a page of news in data.records as NewsInfo entries. data, records and each entry's fields
 * may be null, and the list is returned without copying.
 */
package com.melrotra.meiyi.entity.news;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class NewsJson extends BaseJson {
    private NewsData data;

    public NewsData getData() {
        return data;
    }

    public void setData(NewsData data) {
        this.data = data;
    }

    public static class NewsData {
        private List<NewsInfo> records;

        public List<NewsInfo> getRecords() {
            return records;
        }

        public void setRecords(List<NewsInfo> records) {
            this.records = records;
        }
    }
}
