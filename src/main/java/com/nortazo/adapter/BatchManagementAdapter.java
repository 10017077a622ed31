/*
 * Supplies TitleListAdapter with each batch's name as the title and a multi-line text as the
 * description. The description is built from the batch and a scan of SharedData's details list.
 */
package com.nortazo.adapter;

import android.content.Context;

import com.nortazo.classes.SharedData;
import com.nortazo.model.Batch;
import com.nortazo.model.BatchDetails;

import java.util.List;

/**
 * The user's batches: each with its timing and the subjects of it in SharedData's batch details.
 */
public class BatchManagementAdapter extends TitleListAdapter<Batch> {

    public BatchManagementAdapter(Context context, List<Batch> list) {
        super(list);
    }

    @Override
    protected String title(Batch batch) {
        return batch.getBatchName();
    }

    @Override
    protected String description(Batch batch) {
        StringBuilder text = new StringBuilder(batch.getTiming());
        // Scans the whole details list for every batch and matches on equal batch ids, so each
        // entry's id must be non-null. For example, timing "9-11" with two matches gives
        // "9-11\nMaths: T1\nPhysics: T2".
        for (BatchDetails details : SharedData.getBatchDetailsList()) {
            if (details.getBatchId().equals(batch.getBatchId())) {
                text.append('\n').append(details.getSubject()).append(": ").append(details.getTeacher());
            }
        }
        return text.toString();
    }
}
