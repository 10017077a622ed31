/*
 * Fetches two lists from the discussion backend and stores them locally, in a fixed order:
 * communities first, then posts. The posts request is only sent from the communities callback, so
 * the second call never starts before the first has answered. Both callbacks run on the main
 * thread, because initRetrofit posts callbacks there, so the database writes happen on it too. The
 * user id and hash are read from the "user" preferences and sent with both requests.
 */
package com.nortazo.classes;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Community;
import com.nortazo.model.Post;
import com.nortazo.model.RestApi;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * Copies the discussion posts and the communities from the backend into the local database.
 */
public class BackgroundSync {

    public static void syncPosts(Context context) {
        syncPosts(context, null);
    }

    /** Stores the communities, then the posts; runs done, when given, once the posts are stored. */
    public static void syncPosts(Context context, Runnable done) {
        // A user who has not signed in has no stored values, so both requests are sent with empty
        // strings.
        SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", "");
        String userHash = prefs.getString("user_hash", "");
        RestApi api = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        api.getCommunities(userId, userHash, 11L).enqueue(new Callback<List<Community>>() {
            @Override
            public void onResponse(Call<List<Community>> call, Response<List<Community>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The database is opened once around the whole batch of inserts and closed
                    // after it.
                    DatabaseManager.getInstance().openDatabase();
                    for (Community community : response.body()) {
                        DatabaseManager.getInstance().insertCommunity(community);
                    }
                    DatabaseManager.getInstance().closeDatabase();
                }
                // Posts are requested after any answer, even an unsuccessful one that stored
                // nothing.
                syncPostList(api, userId, userHash, done);
            }

            @Override
            public void onFailure(Call<List<Community>> call, Throwable t) {
                // A network failure ends the chain: posts are not requested and done never runs.
                Timber.w("syncPosts: communities: %s", t.getMessage());
            }
        });
    }

    private static void syncPostList(RestApi api, String userId, String userHash, Runnable done) {
        api.getPosts(userId, userHash, 11L).enqueue(new Callback<List<Post>>() {
            @Override
            public void onResponse(Call<List<Post>> call, Response<List<Post>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    DatabaseManager.getInstance().openDatabase();
                    for (Post post : response.body()) {
                        DatabaseManager.getInstance().insertPost(post);
                    }
                    DatabaseManager.getInstance().closeDatabase();
                }
                // done runs after any answer to the posts request, whether or not posts were
                // stored, but not after a network failure.
                if (done != null) {
                    done.run();
                }
            }

            @Override
            public void onFailure(Call<List<Post>> call, Throwable t) {
                Timber.w("syncPosts: posts: %s", t.getMessage());
            }
        });
    }
}
