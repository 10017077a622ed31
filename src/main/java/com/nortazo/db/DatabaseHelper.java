/*
 * Creates five tables the first time the nortazo.db file is opened and leaves the schema alone on
 * later opens. Posts and communities keep a few key columns beside a JSON copy. Questions get one
 * TEXT column for each name in Question.COLUMNS.
 */
package com.nortazo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.nortazo.model.Question;

/**
 * Creates the tables that DatabaseManager's queries use.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "nortazo.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE posts (post_id INTEGER PRIMARY KEY, app_id TEXT, post_type TEXT, post_json TEXT)");
        db.execSQL("CREATE TABLE communities (community_id TEXT PRIMARY KEY, is_joined INTEGER, community_json TEXT)");
        // For COLUMNS {"testId", "quesId"} this builds "seq INTEGER PRIMARY KEY AUTOINCREMENT,
        // testId TEXT, quesId TEXT"; join puts the separator only between names, so the trailing "
        // TEXT" types the last one.
        db.execSQL("CREATE TABLE questions (seq INTEGER PRIMARY KEY AUTOINCREMENT, " + TextUtils.join(" TEXT, ", Question.COLUMNS) + " TEXT)");
        db.execSQL("CREATE TABLE home_elements (element_id TEXT PRIMARY KEY, element_name TEXT)");
        db.execSQL("CREATE TABLE tests (test_id TEXT PRIMARY KEY, is_attempted INTEGER, mark_obtain TEXT, percentage TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
