/*
 * Holds one document entry as a title and a PDF link, both plain strings that stay null until
 * their setters run.
 */
package com.melrotra.meiyi.entity.document;

public class DocumentInfo {
    private String title;
    private String pdfLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPdfLink() {
        return pdfLink;
    }

    public void setPdfLink(String pdfLink) {
        this.pdfLink = pdfLink;
    }
}
