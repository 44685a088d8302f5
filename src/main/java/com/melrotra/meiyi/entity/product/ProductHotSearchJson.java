/*
 * Holds the hot search terms as a list in data, each entry wrapping a single keyWord string that
 * may be null.
 */
package com.melrotra.meiyi.entity.product;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class ProductHotSearchJson extends BaseJson {
    private List<ProductHotSearchInfo> data;

    public List<ProductHotSearchInfo> getData() {
        return data;
    }

    public void setData(List<ProductHotSearchInfo> data) {
        this.data = data;
    }

    public static class ProductHotSearchInfo {
        private String keyWord;

        public String getKeyWord() {
            return keyWord;
        }

        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }
    }
}
