package com.nortazo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nortazo.model.Community;
import com.nortazo.model.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one SQLite database. openDatabase hands every caller the same open database and
 * closeDatabase closes it when the last caller is done, so calls may nest.
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private final SQLiteOpenHelper helper;
    private int openCounter;
    private SQLiteDatabase database;
    private final Gson gson = new Gson();

    private DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /** Called once, when the application starts. */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        instance = new DatabaseManager(helper);
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        openCounter++;
        if (openCounter == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCounter == 0) {
            return;
        }
        openCounter--;
        if (openCounter == 0) {
            database.close();
        }
    }

    /**
     * Stores the post, replacing a stored post with the same id. Each post is kept whole, as JSON.
     */
    public void insertPost(Post post) {
        ContentValues values = new ContentValues();
        values.put("post_id", post.getPostId());
        values.put("app_id", post.getAppId());
        values.put("post_type", post.getPostType());
        values.put("post_json", gson.toJson(post));
        database.insertWithOnConflict("posts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored post with this id, or null. */
    public Post getPostById(String postId) {
        try (Cursor cursor = database.rawQuery("SELECT post_json FROM posts WHERE post_id = ?", new String[]{postId})) {
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), Post.class) : null;
        }
    }

    /** The stored discussion posts, newest first: every post but the institute's gallery and notifications. */
    public List<Post> getDiscussionPosts() {
        List<Post> posts = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT post_json FROM posts WHERE post_type NOT IN (?, ?) ORDER BY post_id DESC",
                new String[]{"gallery", "notification"})) {
            while (cursor.moveToNext()) {
                posts.add(gson.fromJson(cursor.getString(0), Post.class));
            }
        }
        return posts;
    }

    public void deletePostById(int postId) {
        database.delete("posts", "post_id = ?", new String[]{String.valueOf(postId)});
    }

    public void updateCommentCountForPost(String postId, long commentCount) {
        JsonObject changes = new JsonObject();
        changes.addProperty("comment_count", commentCount);
        updatePost(postId, changes);
    }

    public void updateUpvoteCount(String postId, long upvoteCount) {
        JsonObject changes = new JsonObject();
        changes.addProperty("upvote_count", upvoteCount);
        updatePost(postId, changes);
    }

    /** Marks the question post as answered by this user, with the backend's message. */
    public void updateQuestionTypePost(String postId, String attemptMessage, int isQuesCorrect) {
        JsonObject changes = new JsonObject();
        changes.addProperty("ques_attempt_flag", 1);
        changes.addProperty("attemptmsg", attemptMessage);
        changes.addProperty("is_ques_correct", isQuesCorrect);
        updatePost(postId, changes);
    }

    private void updatePost(String postId, JsonObject changes) {
        Post post = getPostById(postId);
        if (post == null) {
            return;
        }
        JsonObject json = gson.toJsonTree(post).getAsJsonObject();
        for (String key : changes.keySet()) {
            json.add(key, changes.get(key));
        }
        ContentValues values = new ContentValues();
        values.put("post_json", json.toString());
        database.update("posts", values, "post_id = ?", new String[]{postId});
    }

    /** Stores the community, replacing a stored one with the same id. */
    public void insertCommunity(Community community) {
        ContentValues values = new ContentValues();
        values.put("community_id", community.getCommunityId());
        values.put("is_joined", community.getIsJoined());
        values.put("community_json", gson.toJson(community));
        database.insertWithOnConflict("communities", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The communities this user has joined. */
    public List<Community> getCheckedCommunities() {
        List<Community> communities = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT community_json FROM communities WHERE is_joined = 1 ORDER BY community_id", null)) {
            while (cursor.moveToNext()) {
                communities.add(gson.fromJson(cursor.getString(0), Community.class));
            }
        }
        return communities;
    }
}
