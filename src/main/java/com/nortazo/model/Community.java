/*
 * Holds one discussion community as Gson maps it from JSON; it is read only through getters.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * A discussion community. isJoined says whether this user is a member.
 */
public class Community {
    @SerializedName("community_id")
    private String communityId;
    private String tag;
    @SerializedName("community_hash_tag")
    private String communityHashTag;
    private String about;
    @SerializedName("group_logo")
    private String groupLogo;
    /**
     * Follower and post counts are longs, 0 when missing.
     */
    @SerializedName("count_follower")
    private long countFollower;
    @SerializedName("count_post")
    private long countPost;
    /**
     * isJoined is an int, not a boolean; it stays 0 when the JSON leaves it out.
     */
    @SerializedName("is_joined")
    private int isJoined;
    /**
     * flag, like tag and about, is read under its own field name.
     */
    private int flag;

    public String getCommunityId() {
        return communityId;
    }

    public String getTag() {
        return tag;
    }

    public String getCommunityHashTag() {
        return communityHashTag;
    }

    public String getAbout() {
        return about;
    }

    public String getGroupLogo() {
        return groupLogo;
    }

    public long getCountFollower() {
        return countFollower;
    }

    public long getCountPost() {
        return countPost;
    }

    public int getIsJoined() {
        return isJoined;
    }

    public int getFlag() {
        return flag;
    }
}
