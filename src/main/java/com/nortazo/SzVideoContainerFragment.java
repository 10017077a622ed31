/*
 * Receives its videos as a Gson JSON string in the fragment arguments, which newInstance sets, and
 * decodes them back into a list in onCreateView to fill a list of titles. The arguments bundle is
 * kept when the fragment manager re-creates the fragment, so the list comes back with it. A tap
 * passes the chosen video to VideoCategoryActivity.play, which uses the YouTube player when the
 * video has a YouTube id and MyExoPlayerActivity otherwise.
 */
package com.nortazo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortazo.activity.VideoCategoryActivity;
import com.nortazo.model.VideoData;

import java.util.ArrayList;
import java.util.List;

/**
 * The Study Zone's videos; a tap plays one.
 */
public class SzVideoContainerFragment extends Fragment {

    public static SzVideoContainerFragment newInstance(ArrayList<VideoData> videoData) {
        Bundle args = new Bundle();
        // Stored as a JSON string, so VideoData needs no Parcelable or Serializable support to
        // ride in the Bundle.
        args.putString("videos", new Gson().toJson(videoData));
        SzVideoContainerFragment fragment = new SzVideoContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The TypeToken subclass keeps the generic element type, so Gson builds VideoData objects
        // rather than maps; this needs the arguments that newInstance sets.
        List<VideoData> videos = new Gson().fromJson(getArguments().getString("videos"), new TypeToken<List<VideoData>>() {
        }.getType());
        ListView listView = (ListView) inflater.inflate(R.layout.activity_category_list, container, false);
        List<String> titles = new ArrayList<>();
        for (VideoData video : videos) {
            titles.add(video.getTitle());
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener((parent, view, position, id) -> VideoCategoryActivity.play(getActivity(), videos.get(position)));
        return listView;
    }
}
