/*
 * Carries the invoices of one order: unlike the paged wrappers in this package, data is the List
 * of OrderInvoiceInfo itself, with no records holder in between, so it is read as getData()
 * directly. The list stays null until setData is called, and setData stores the given list object,
 * so later changes to it show through getData().
 */
package com.melrotra.meiyi.entity.user.order;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class OrderInvoiceJson extends BaseJson {
    private List<OrderInvoiceInfo> data;

    public List<OrderInvoiceInfo> getData() {
        return data;
    }

    public void setData(List<OrderInvoiceInfo> data) {
        this.data = data;
    }

    /**
     * An invoice of an order; expNo is the waybill number, logisticCode the shipper code and spsjh
     * the receiver's phone.
     */
    public static class OrderInvoiceInfo {
        private String ivNumber;
        /**
         * invoiceType and invoiceKind are separate strings; this class gives neither a set of
         * values nor any link between them.
         */
        private String invoiceType;
        private String invoiceKind;
        private String expNo;
        /**
         * logisticName and logisticCode are set independently, so nothing here keeps the name
         * matching the code.
         */
        private String logisticName;
        private String logisticCode;
        /**
         * Set on its own, apart from any phone in the order's other classes.
         */
        private String spsjh;

        public String getIvNumber() {
            return ivNumber;
        }

        public void setIvNumber(String ivNumber) {
            this.ivNumber = ivNumber;
        }

        public String getInvoiceType() {
            return invoiceType;
        }

        public void setInvoiceType(String invoiceType) {
            this.invoiceType = invoiceType;
        }

        public String getInvoiceKind() {
            return invoiceKind;
        }

        public void setInvoiceKind(String invoiceKind) {
            this.invoiceKind = invoiceKind;
        }

        public String getExpNo() {
            return expNo;
        }

        public void setExpNo(String expNo) {
            this.expNo = expNo;
        }

        public String getLogisticName() {
            return logisticName;
        }

        public void setLogisticName(String logisticName) {
            this.logisticName = logisticName;
        }

        public String getLogisticCode() {
            return logisticCode;
        }

        public void setLogisticCode(String logisticCode) {
            this.logisticCode = logisticCode;
        }

        public String getSpsjh() {
            return spsjh;
        }

        public void setSpsjh(String spsjh) {
            this.spsjh = spsjh;
        }
    }
}
