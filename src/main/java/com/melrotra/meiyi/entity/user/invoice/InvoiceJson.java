/*
 * Carries a page of invoice titles: data holds a records list of InvoiceInfo, read as
 * getData().getRecords(), with data and records both null until set.
 */
package com.melrotra.meiyi.entity.user.invoice;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class InvoiceJson extends BaseJson {
    private InvoiceData data;

    public InvoiceData getData() {
        return data;
    }

    public void setData(InvoiceData data) {
        this.data = data;
    }

    public static class InvoiceData {
        private List<InvoiceInfo> records;

        public List<InvoiceInfo> getRecords() {
            return records;
        }

        public void setRecords(List<InvoiceInfo> records) {
            this.records = records;
        }
    }
}
