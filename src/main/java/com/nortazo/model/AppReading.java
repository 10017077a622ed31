package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * A reading: an article of a category. url is its image, and marks a web article; bookmark is
 * 1 when this user has bookmarked it.
 */
public class AppReading {
    private String hash;
    private String title;
    @SerializedName("add_date")
    private String addDate;
    private String content;
    private String url;
    private String category;
    private int bookmark;

    public String getHash() {
        return hash;
    }

    public String getTitle() {
        return title;
    }

    public String getAddDate() {
        return addDate;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getCategory() {
        return category;
    }

    public int getBookmark() {
        return bookmark;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }
}
