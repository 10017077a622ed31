/*
 * Keeps app data in SQLite through a process-wide singleton. Posts and communities are stored
 * whole as Gson JSON beside a few key columns; questions are stored one column per Question field;
 * per-section score totals are computed in SQL; attempts and home elements are small keyed
 * records. A caller runs initializeInstance first, then openDatabase before any query method and
 * closeDatabase afterwards. Every query method works on the one shared database field that
 * openDatabase fills. Post updates read the stored JSON, merge in the changed keys and write it
 * back.
 */
package com.nortazo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nortazo.model.Community;
import com.nortazo.model.Post;
import com.nortazo.model.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one SQLite database. openDatabase hands every caller the same open database and
 * closeDatabase closes it when the last caller is done, so calls may nest.
 */
public class DatabaseManager {
    /**
     * Null until initializeInstance runs, so getInstance called earlier returns null.
     */
    private static DatabaseManager instance;
    private final SQLiteOpenHelper helper;
    /**
     * Counts openDatabase calls not yet matched by closeDatabase; the handle is opened on the step
     * from 0 to 1 and closed on the step from 1 to 0.
     */
    private int openCounter;
    /**
     * Set on the first open and kept after the last close, so it then holds a closed database
     * until the next openDatabase replaces it.
     */
    private SQLiteDatabase database;
    private final Gson gson = new Gson();

    private DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /** Called once, when the application starts. */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        // Each call replaces the instance, dropping the open count and the handle the old one
        // held.
        instance = new DatabaseManager(helper);
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    /**
     * Example: two callers open in turn, the counter goes to 1 and then 2, and both get the same
     * handle; getWritableDatabase runs only for the first.
     */
    public synchronized SQLiteDatabase openDatabase() {
        openCounter++;
        if (openCounter == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Extra closes are ignored at zero, so the counter never goes negative. For example, open,
     * open, close leaves it at 1 with the database still open; only the second close calls
     * close().
     */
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
        // The key columns are copied out of the post so queries can filter without parsing
        // post_json; updatePost rewrites only post_json, so these columns keep their first
        // inserted values.
        ContentValues values = new ContentValues();
        values.put("post_id", post.getPostId());
        values.put("app_id", post.getAppId());
        values.put("post_type", post.getPostType());
        values.put("post_json", gson.toJson(post));
        database.insertWithOnConflict("posts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored post with this id, or null. */
    public Post getPostById(String postId) {
        // postId is bound as text, but the INTEGER affinity of post_id makes SQLite compare it as
        // a number, so "42" finds the row stored as 42.
        try (Cursor cursor = database.rawQuery("SELECT post_json FROM posts WHERE post_id = ?", new String[]{postId})) {
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), Post.class) : null;
        }
    }

    /** The stored discussion posts, newest first: every post but the institute's gallery and notifications. */
    public List<Post> getDiscussionPosts() {
        List<Post> posts = new ArrayList<>();
        // A post whose post_type is NULL is also left out, because NULL NOT IN (...) is not true
        // in SQL.
        try (Cursor cursor = database.rawQuery("SELECT post_json FROM posts WHERE post_type NOT IN (?, ?) ORDER BY post_id DESC",
                new String[]{"gallery", "notification"})) {
            while (cursor.moveToNext()) {
                posts.add(gson.fromJson(cursor.getString(0), Post.class));
            }
        }
        return posts;
    }

    public void deletePostById(int postId) {
        // An id that is not stored deletes nothing and raises no error.
        database.delete("posts", "post_id = ?", new String[]{String.valueOf(postId)});
    }

    /**
     * Both counters go through updatePost, so they take effect only for a post already stored.
     */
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
        // This method only ever sets the flag to 1.
        changes.addProperty("ques_attempt_flag", 1);
        changes.addProperty("attemptmsg", attemptMessage);
        changes.addProperty("is_ques_correct", isQuesCorrect);
        updatePost(postId, changes);
    }

    /**
     * Read, merge, write: the stored post is turned back into a JSON tree, each key of changes
     * overwrites or adds the same key, and only post_json is rewritten. A missing post is skipped
     * silently. Keys must match Post's JSON names; Gson ignores unknown keys when reading, so a
     * mismatched key is stored but never reaches a Post. Example: {comment_count: 5} over a post
     * holding 3 stores 5.
     */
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
        // getCheckedCommunities matches is_joined = 1 exactly, so any other stored value counts as
        // not joined.
        values.put("is_joined", community.getIsJoined());
        values.put("community_json", gson.toJson(community));
        database.insertWithOnConflict("communities", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The communities this user has joined. */
    public List<Community> getCheckedCommunities() {
        List<Community> communities = new ArrayList<>();
        // community_id is a TEXT column, so the order is by string: "10" sorts before "9".
        try (Cursor cursor = database.rawQuery("SELECT community_json FROM communities WHERE is_joined = 1 ORDER BY community_id", null)) {
            while (cursor.moveToNext()) {
                communities.add(gson.fromJson(cursor.getString(0), Community.class));
            }
        }
        return communities;
    }

    /**
     * Flattens the question into one string per name in Question.COLUMNS. A field Gson leaves out
     * of the tree, such as a null field under Gson's default settings, is stored as NULL. This is
     * a plain insert with no key on testId and quesId, so inserting the same question twice keeps
     * two rows; isQuestionAvailable lets a caller check first.
     */
    public void insertQuestion(Question question) {
        ContentValues values = new ContentValues();
        JsonObject json = gson.toJsonTree(question).getAsJsonObject();
        for (String column : Question.COLUMNS) {
            values.put(column, json.has(column) ? json.get(column).getAsString() : null);
        }
        database.insert("questions", null, values);
    }

    /**
     * Any stored row with this pair counts, however many times it was inserted.
     */
    public boolean isQuestionAvailable(String testId, String quesId) {
        return count("SELECT COUNT(*) FROM questions WHERE testId = ? AND quesId = ?", testId, quesId) > 0;
    }

    /** The test's questions, in the order they were stored. */
    public List<Question> getQuestionList(String testId) {
        return questions("testId = ?", testId);
    }

    public List<Question> getQuestionListBySection(String testId, String sectionId) {
        return questions("testId = ? AND sectionId = ?", testId, sectionId);
    }

    /**
     * Rebuilds each row into a JsonObject keyed by column name and lets Gson map it onto Question,
     * the reverse of insertQuestion; every value arrives as a string or JSON null. Rows come back
     * in seq order, which is insertion order. No match gives an empty list.
     */
    private List<Question> questions(String where, String... args) {
        List<Question> questions = new ArrayList<>();
        try (Cursor cursor = database.query("questions", Question.COLUMNS, where, args, null, null, "seq")) {
            while (cursor.moveToNext()) {
                JsonObject json = new JsonObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    json.addProperty(cursor.getColumnName(i), cursor.getString(i));
                }
                questions.add(gson.fromJson(json, Question.class));
            }
        }
        return questions;
    }

    public void updateUserResponseWithStatus(String quesId, String userResponse, String quesStatus) {
        updateQuestion(quesId, "userResponse", userResponse, "quesStatus", quesStatus);
    }

    public void updateStatus(String quesId, String quesStatus) {
        updateQuestion(quesId, "quesStatus", quesStatus);
    }

    public void updateQuesTime(String quesId, String quesTime) {
        updateQuestion(quesId, "quesTime", quesTime);
    }

    /**
     * columnValues alternates a column name with its value, so it needs an even length;
     * ("quesStatus", "2") sets one column. The WHERE clause matches quesId alone, so every stored
     * row with that quesId is updated, whatever its testId.
     */
    private void updateQuestion(String quesId, String... columnValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnValues.length; i += 2) {
            values.put(columnValues[i], columnValues[i + 1]);
        }
        database.update("questions", values, "quesId = ?", new String[]{quesId});
    }

    public void deleteAllQuestionsByTest(String testId) {
        database.delete("questions", "testId = ?", new String[]{testId});
    }

    public void deleteAllQuestions() {
        database.delete("questions", null, null);
    }

    /** Empties every table, as when the session has expired. */
    public void clearDatabase() {
        // The table list is written out here and must match DatabaseHelper.onCreate when a table
        // is added. Deleting rows does not reset the questions AUTOINCREMENT counter, so later seq
        // values keep rising.
        for (String table : new String[]{"posts", "communities", "questions", "tests", "home_elements"}) {
            database.delete(table, null, null);
        }
    }

    /**
     * %s is filled with the aggregate expression; the two ? take testId and then sectionId.
     */
    private static final String SECTION = "SELECT %s FROM questions WHERE testId = ? AND sectionId = ?";
    /**
     * A response of '' or '0' counts as unanswered. A NULL response also fails this test, because
     * NULL NOT IN (...) is not true, so NULL rows land in neither CORRECT nor WRONG.
     */
    private static final String ANSWERED = " AND userResponse NOT IN ('', '0')";
    private static final String CORRECT = ANSWERED + " AND userResponse = correctOption";
    /**
     * CORRECT, WRONG and the unattempted filter below split a section's rows with none left over
     * as long as correctOption is not NULL; a NULL correctOption makes both comparisons NULL and
     * drops an answered row from both.
     */
    private static final String WRONG = ANSWERED + " AND userResponse != correctOption";

    public long getTotalQuestionForSection(String testId, String sectionId) {
        return count(String.format(SECTION, "COUNT(*)"), testId, sectionId);
    }

    public long getTotalCorrectQuestionForSection(String testId, String sectionId) {
        return count(String.format(SECTION, "COUNT(*)") + CORRECT, testId, sectionId);
    }

    public long getTotalInCorrectQuestionForSection(String testId, String sectionId) {
        return count(String.format(SECTION, "COUNT(*)") + WRONG, testId, sectionId);
    }

    public long getTotalUnAttemptedQuestionForSection(String testId, String sectionId) {
        // Spells out IS NULL because the ANSWERED test cannot catch NULL rows; this filter is the
        // exact complement of ANSWERED.
        return count(String.format(SECTION, "COUNT(*)") + " AND (userResponse IS NULL OR userResponse IN ('', '0'))", testId, sectionId);
    }

    public double getTotalPositiveMarksObtainForSection(String testId, String sectionId) {
        // TOTAL gives 0.0 when no rows match, where SUM would give NULL, and CAST turns
        // non-numeric text into 0. For example, correct rows with positiveMark "2" and "1.5" give
        // 3.5.
        return sum(String.format(SECTION, "TOTAL(CAST(positiveMark AS REAL))") + CORRECT, testId, sectionId);
    }

    public double getTotalNegativeMarksObtainForSection(String testId, String sectionId) {
        // Returns the stored negative marks summed over wrongly answered rows, as a positive
        // number; for example, two wrong rows at "0.25" give 0.5.
        return sum(String.format(SECTION, "TOTAL(CAST(negativeMark AS REAL))") + WRONG, testId, sectionId);
    }

    public long getTotalTimeTakenForSection(String testId, String sectionId) {
        // Sums quesTime over every row of the section, answered or not, after casting each value
        // to a whole number; "30" and "45.9" add up to 75, since CAST AS INTEGER drops the
        // fraction.
        return count(String.format(SECTION, "TOTAL(CAST(quesTime AS INTEGER))"), testId, sectionId);
    }

    /**
     * Reads the aggregate as a double and truncates it to long; COUNT results are whole numbers,
     * so nothing is lost for them.
     */
    private long count(String sql, String... args) {
        return (long) sum(sql, args);
    }

    private double sum(String sql, String... args) {
        try (Cursor cursor = database.rawQuery(sql, args)) {
            // The 0 fallback covers a cursor with no row.
            return cursor.moveToFirst() ? cursor.getDouble(0) : 0;
        }
    }

    /** Marks the test as taken here. */
    public void updateTestAttemptedStatus(String testId) {
        // Writes NULL for marks and percentage; because the row is replaced whole, this erases
        // marks stored by an earlier call that had them.
        updateTestAttemptedStatus(testId, null, null);
    }

    /** Marks the test as taken here, with the marks and percentage the backend gave it. */
    public void updateTestAttemptedStatus(String testId, String markObtain, String percentage) {
        ContentValues values = new ContentValues();
        values.put("test_id", testId);
        values.put("is_attempted", 1);
        values.put("mark_obtain", markObtain);
        values.put("percentage", percentage);
        database.insertWithOnConflict("tests", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** What is kept of this user's attempt of the test, or null when it was not taken here. */
    public String[] getTestAttempt(String testId) {
        try (Cursor cursor = database.rawQuery("SELECT mark_obtain, percentage FROM tests WHERE test_id = ?", new String[]{testId})) {
            // Returns {mark_obtain, percentage}; either element can be null, for example after the
            // one-argument updateTestAttemptedStatus.
            return cursor.moveToFirst() ? new String[]{cursor.getString(0), cursor.getString(1)} : null;
        }
    }

    public void insertHomeElement(String elementId, String elementName) {
        ContentValues values = new ContentValues();
        values.put("element_id", elementId);
        values.put("element_name", elementName);
        // Replacing on element_id means the latest name stored for an element wins.
        database.insertWithOnConflict("home_elements", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The institute's name for the Home tab's element, or "" when none is stored. */
    public String getHomeElementName(String elementId) {
        try (Cursor cursor = database.rawQuery("SELECT element_name FROM home_elements WHERE element_id = ?", new String[]{elementId})) {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }
}
