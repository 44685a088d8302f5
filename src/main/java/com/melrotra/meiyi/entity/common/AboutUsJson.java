/*
 * Response shape that adds, to the BaseJson fields, a data object whose single content string
 * holds the text to show.
 */
package com.melrotra.meiyi.entity.common;

import com.melrovel.library.entity.BaseJson;

public class AboutUsJson extends BaseJson {
    private AboutUsData data;

    public AboutUsData getData() {
        return data;
    }

    public void setData(AboutUsData data) {
        this.data = data;
    }

    public static class AboutUsData {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
