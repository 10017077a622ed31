package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * A post: a discussion post, or an institute's gallery image or notification. postImage is a
 * file name under URL.S3_DISCUSSION_URL.
 */
public class Post {
    @SerializedName("post_id")
    private Integer postId;
    @SerializedName("app_id")
    private String appId;
    @SerializedName("post_type")
    private String postType;
    @SerializedName("post_title")
    private String postTitle;
    @SerializedName("post_description")
    private String postDescription;
    @SerializedName("post_image")
    private String postImage;
    @SerializedName("post_date")
    private String postDate;
    private int flag;

    public Integer getPostId() {
        return postId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPostType() {
        return postType;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getPostDescription() {
        return postDescription;
    }

    public String getPostImage() {
        return postImage;
    }

    public String getPostDate() {
        return postDate;
    }

    public int getFlag() {
        return flag;
    }
}
