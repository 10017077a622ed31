package com.nortazo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.nortazo.R;
import com.nortazo.classes.SharedData;
import com.nortazo.classes.Utils;
import com.nortazo.model.VideoData;

import java.util.ArrayList;
import java.util.List;

/**
 * The Study Zone's videos, from SharedData; a tap plays one, a YouTube video in the YouTube
 * player and a file in MyExoPlayerActivity.
 */
public class VideoCategoryActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        final List<VideoData> videoList = SharedData.getVideoDataList();
        List<String> titles = new ArrayList<>();
        for (VideoData video : videoList) {
            titles.add(video.getTitle());
        }
        ListView listView = findViewById(R.id.lv_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener((parent, view, position, id) -> play(this, videoList.get(position)));
    }

    /** Plays a YouTube video in the YouTube player and a file in MyExoPlayerActivity. */
    public static void play(Activity activity, VideoData video) {
        if (!Utils.isNullOrEmpty(video.getYoutubeId())) {
            Utils.playVideo(activity, video.getYoutubeId());
        } else {
            activity.startActivity(new Intent(activity, MyExoPlayerActivity.class).putExtra("url", video.getUrl()));
        }
    }
}
