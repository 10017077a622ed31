/*
 * Lists Study Zone rows through TitleListAdapter, each showing its title and description.
 * setOnClickListener turns a row tap into a call that passes only the row's title string.
 */
package com.nortazo.adapter;

import android.app.Activity;

import com.nortazo.model.StudyZoneDTO;

import java.util.List;

/**
 * The Study Zone's category rows; a tap hands the row's title to the listener.
 */
public class StudyZoneAdapter extends TitleListAdapter<StudyZoneDTO> {

    public StudyZoneAdapter(Activity activity, List<StudyZoneDTO> list) {
        super(list);
    }

    public void setOnClickListener(OnItemClickListener listener) {
        // Sets the base class's listener, so a later call here, or to setOnItemClickListener,
        // replaces it.
        setOnItemClickListener(item -> listener.onItemClick(item.getTitle()));
    }

    @Override
    protected String title(StudyZoneDTO item) {
        return item.getTitle();
    }

    @Override
    protected String description(StudyZoneDTO item) {
        return item.getDescription();
    }

    public interface OnItemClickListener {
        void onItemClick(String category);
    }
}
