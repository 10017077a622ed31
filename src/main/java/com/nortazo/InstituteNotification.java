/*
 * Fetches the institute's "notification" posts once, in onCreate, from the discussion backend,
 * using the stored user id and hash. Each post becomes one plain text row of three lines. A
 * successful, non-empty response fills the list view. An unsuccessful or empty response shows the
 * no-record text instead. A network failure only shows a toast.
 */
package com.nortazo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.constants.URL;
import com.nortazo.model.Post;
import com.nortazo.model.RestApi;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The institute's notifications: its posts of type "notification", newest first as the backend
 * sends them.
 */
public class InstituteNotification extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institute_notification);
        SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        // Uses the discussion base URL rather than the main one; a missing id or hash in the
        // preferences is sent as an empty string.
        NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class)
                .getInstPost(11L, prefs.getString("user_id", ""), prefs.getString("user_hash", ""), "notification")
                .enqueue(new Callback<List<Post>>() {
                    @Override
                    public void onResponse(Call<List<Post>> call, Response<List<Post>> response) {
                        // A null body and an empty list both count as no records, so the list gets
                        // no adapter and only the placeholder appears.
                        if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                            List<String> rows = new ArrayList<>();
                            for (Post post : response.body()) {
                                // Title, description and date go on separate lines, in the order
                                // the response lists the posts; for example, a post titled
                                // "Holiday" gives "Holiday\n<description>\n<date>".
                                rows.add(post.getPostTitle() + "\n" + post.getPostDescription() + "\n" + post.getPostDate());
                            }
                            ListView list = findViewById(R.id.lv_list);
                            list.setAdapter(new ArrayAdapter<>(InstituteNotification.this,
                                    android.R.layout.simple_list_item_1, rows));
                        } else {
                            ((TextView) findViewById(R.id.norecord)).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Post>> call, Throwable t) {
                        Toast.makeText(InstituteNotification.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
