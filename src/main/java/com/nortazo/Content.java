/*
 * Fetches a category's readings from the backend a page at a time, at offsets 0, 50, 100 and so
 * on, and adds every page to one list. It stops once the reading named by the "id" extra is in the
 * list or a page of fewer than 50 arrives, then builds the pager over the whole list. The loading
 * callbacks, the index search and the bookmark listener all share that list, so pager positions
 * index straight into it. The user id and hash are read from the "user" preferences before the
 * first request. A failed call shows a toast and loads nothing more.
 */
package com.nortazo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.nortazo.adapter.CurrentAffairsAdapter;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.constants.URL;
import com.nortazo.model.AppReading;
import com.nortazo.model.ContentDataRepo;
import com.nortazo.model.RestApi;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The readings of a category, one page each, opened at the reading with the "id" extra. A tap
 * on a page's bookmark flips that reading's bookmark.
 */
public class Content extends AppCompatActivity {
    /**
     * Grows with every loaded page; pager positions and the bookmark listener index into it.
     */
    private final List<AppReading> readings = new ArrayList<>();
    private ViewPager viewPager;
    private String userId, userHash;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        ((TextView) findViewById(R.id.center_text2)).setText(getIntent().getStringExtra("info_title"));
        viewPager = findViewById(R.id.viewpager);
        SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = prefs.getString("user_id", "");
        userHash = prefs.getString("user_hash", "");
        // Starts at offset 0; each later page is requested only from inside the previous page's
        // callback, so requests run one at a time.
        loadFrom(0);
    }

    /** Loads pages of readings until the one to open is among them, then shows them. */
    private void loadFrom(int offset) {
        NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class)
                .getListData(userId, userHash, getIntent().getStringExtra("category"), getIntent().getStringExtra("subcategory"),
                        getIntent().getStringExtra("type"), "", offset, "")
                .enqueue(new Callback<ContentDataRepo>() {
                    @Override
                    public void onResponse(Call<ContentDataRepo> call, Response<ContentDataRepo> response) {
                        // An unsuccessful response or a flag other than "1" counts as an empty
                        // page, and its size of 0 ends the paging below.
                        List<AppReading> page = response.isSuccessful() && "1".equals(response.body().getFlag())
                                ? response.body().getAppReadingList() : new ArrayList<>();
                        readings.addAll(page);
                        int position = indexOf(getIntent().getStringExtra("id"));
                        // A full page without the target means more may follow. For example,
                        // offsets 0 and 50 each return 50 readings without the id, so offset 100
                        // is asked for next. A page of fewer than 50 is taken as the last one.
                        if (position < 0 && page.size() >= 50) {
                            loadFrom(offset + 50);
                        } else {
                            // If the id never turned up, position is -1 and the pager opens at the
                            // first reading.
                            show(Math.max(position, 0));
                        }
                    }

                    @Override
                    public void onFailure(Call<ContentDataRepo> call, Throwable t) {
                        Toast.makeText(Content.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Linear search that returns the index of the first reading whose hash equals the argument, or
     * -1 if there is none; each reading's getHash() must be non-null, since equals is called on
     * it.
     */
    private int indexOf(String hash) {
        for (int i = 0; i < readings.size(); i++) {
            if (readings.get(i).getHash().equals(hash)) {
                return i;
            }
        }
        return -1;
    }

    private void show(int position) {
        CurrentAffairsAdapter adapter = new CurrentAffairsAdapter(this, readings);
        adapter.setOnClickListener(pos -> {
            AppReading reading = readings.get(pos);
            // Flips 0 to 1 and any other value to 0, then tells the adapter the new state.
            reading.setBookmark(reading.getBookmark() == 0 ? 1 : 0);
            adapter.updateBookMark(reading.getBookmark() != 0);
        });
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
    }
}
