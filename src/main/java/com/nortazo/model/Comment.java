/*
 * Holds one comment as Gson maps it from snake_case JSON names, with setters so a comment can also
 * be built field by field. userImage and serverDate can be set but are not read back by any method
 * in this class.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * A comment on a post. commentImage is a file name under URL.S3_DISCUSSION_URL, or "".
 */
public class Comment {
    /**
     * commentId and userId are strings, as received, even when the values look numeric.
     */
    @SerializedName("comment_id")
    private String commentId;
    @SerializedName("user_id")
    private String userId;
    private String fname;
    private String lname;
    @SerializedName("user_image")
    private String userImage;
    private String comment;
    @SerializedName("comment_image")
    private String commentImage;
    /**
     * date and serverDate are separate string fields; they are kept as received and not parsed.
     */
    private String date;
    @SerializedName("server_date")
    private String serverDate;
    /**
     * The upvote count is a string, so code that adds to it must parse it first and write it back
     * with setCommentUpvoteCount.
     */
    @SerializedName("comment_upvote_count")
    private String commentUpvoteCount;
    /**
     * An int, which stays 0 when the JSON leaves the field out.
     */
    @SerializedName("comment_upvote_flag")
    private int commentUpvoteFlag;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentImage() {
        return commentImage;
    }

    public void setCommentImage(String commentImage) {
        this.commentImage = commentImage;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setServerDate(String serverDate) {
        this.serverDate = serverDate;
    }

    public String getCommentUpvoteCount() {
        return commentUpvoteCount;
    }

    public void setCommentUpvoteCount(String commentUpvoteCount) {
        this.commentUpvoteCount = commentUpvoteCount;
    }

    public int getCommentUpvoteFlag() {
        return commentUpvoteFlag;
    }

    public void setCommentUpvoteFlag(int commentUpvoteFlag) {
        this.commentUpvoteFlag = commentUpvoteFlag;
    }
}
