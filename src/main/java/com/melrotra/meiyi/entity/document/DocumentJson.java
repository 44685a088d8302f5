/*
 * Extends BaseJson with a data field whose nested DocumentData holds the records list of
 * DocumentInfo entries.
 */
package com.melrotra.meiyi.entity.document;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class DocumentJson extends BaseJson {
    private DocumentData data;

    public DocumentData getData() {
        return data;
    }

    public void setData(DocumentData data) {
        this.data = data;
    }

    /**
     * Both data and records stay null until set, so reading records needs a null check at each
     * level.
     */
    public static class DocumentData {
        private List<DocumentInfo> records;

        public List<DocumentInfo> getRecords() {
            return records;
        }

        public void setRecords(List<DocumentInfo> records) {
            this.records = records;
        }
    }
}
