package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * A study video: a file at url, or a YouTube video when youtubeId is set.
 */
public class VideoData {
    private String title;
    private String url;
    @SerializedName("youtube_id")
    private String youtubeId;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getYoutubeId() {
        return youtubeId;
    }
}
