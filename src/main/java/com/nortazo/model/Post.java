/*
 * Carries one post as the backend's JSON describes it; Gson fills every field through the
 * @SerializedName keys, and only appId, userImage and cityName can be changed afterwards. The same
 * JSON form moves the object between Android components: writeToParcel writes the whole post as a
 * single string and CREATOR parses it back, so a parcelled post keeps exactly the fields Gson can
 * serialize. RestApi returns it from getInstPost, getPosts, addPost and addInstitutePost.
 */
package com.nortazo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * A post: a discussion post (a question post carries its options A to D in the description), or
 * an institute's gallery image or notification. postImage is a file name under
 * URL.S3_DISCUSSION_URL. The upvote and question fields are this user's.
 */
public class Post implements Parcelable {
    /**
     * Must stay the mirror of writeToParcel: it reads one string and parses it as a Post, so any
     * further value written to the parcel needs a matching read here in the same order.
     */
    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            // A null string read from the parcel makes Gson return null rather than a Post.
            return new Gson().fromJson(in.readString(), Post.class);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    /**
     * Boxed, so null when the JSON lacks post_id; RestApi.upvotePost takes an int, and unboxing a
     * null there throws NullPointerException.
     */
    @SerializedName("post_id")
    private Integer postId;
    @SerializedName("app_id")
    private String appId;
    @SerializedName("user_id")
    private String userId;
    private String fname;
    private String lname;
    @SerializedName("user_image")
    private String userImage;
    @SerializedName("user_org_name")
    private String userOrgName;
    @SerializedName("job_title")
    private String jobTitle;
    @SerializedName("city_name")
    private String cityName;
    @SerializedName("post_type")
    private String postType;
    @SerializedName("post_title")
    private String postTitle;
    @SerializedName("post_description")
    private String postDescription;
    @SerializedName("post_image")
    private String postImage;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("post_date")
    private String postDate;
    private String tag;
    @SerializedName("community_id")
    private String communityId;
    @SerializedName("community_hash_tag")
    private String communityHashTag;
    /**
     * The three counts are boxed Longs and stay null when their keys are absent, unlike the int
     * flags below, which then read 0.
     */
    @SerializedName("comment_count")
    private Long commentCount;
    @SerializedName("view_count")
    private Long viewCount;
    @SerializedName("upvote_count")
    private Long upvoteCount;
    @SerializedName("upvote_flag")
    private int upvoteFlag;
    @SerializedName("ques_attempt_flag")
    private int quesAttemptFlag;
    @SerializedName("is_ques_correct")
    private int isQuesCorrect;
    @SerializedName("correct_response")
    private String correctResponse;
    @SerializedName("attemptmsg")
    private String attemptMessage;
    private String status;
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

    public String getUserId() {
        return userId;
    }

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserOrgName() {
        return userOrgName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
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

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getPostDate() {
        return postDate;
    }

    public String getTag() {
        return tag;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getCommunityHashTag() {
        return communityHashTag;
    }

    public Long getCommentCount() {
        return commentCount;
    }

    public Long getViewCount() {
        return viewCount;
    }

    public Long getUpvoteCount() {
        return upvoteCount;
    }

    public int getUpvoteFlag() {
        return upvoteFlag;
    }

    public int getQuesAttemptFlag() {
        return quesAttemptFlag;
    }

    public int getIsQuesCorrect() {
        return isQuesCorrect;
    }

    public String getCorrectResponse() {
        return correctResponse;
    }

    public String getAttemptMessage() {
        return attemptMessage;
    }

    public String getStatus() {
        return status;
    }

    public int getFlag() {
        return flag;
    }

    @Override
    public int describeContents() {
        // Only a string is written, never a file descriptor, so there are no content flags to
        // report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel flags are not consulted; a fresh Gson writes every non-null field under its
        // JSON key, so renaming a @SerializedName key changes both the backend mapping and the
        // parcel form.
        dest.writeString(new Gson().toJson(this));
    }
}
