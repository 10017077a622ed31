/*
 * Holds a PDF's title and its URL as plain strings.
 */
package com.nortazo.model;

public class PdfData {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
