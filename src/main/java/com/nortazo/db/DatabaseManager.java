package com.nortazo.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.nortazo.model.Post;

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

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager(helper);
        }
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
}
