/*
 * Holds the news categories as a bare list in data, with no records wrapper of the kind the paged
 * types use. Each category is only an id and a name string, and the list may be null.
 */
package com.melrotra.meiyi.entity.news;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class NewsCategoryJson extends BaseJson {
    private List<NewsCategory> data;

    public List<NewsCategory> getData() {
        return data;
    }

    public void setData(List<NewsCategory> data) {
        this.data = data;
    }

    public static class NewsCategory {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
