package com.nortazo.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortazo.classes.SharedData;
import com.nortazo.model.Batch;
import com.nortazo.model.BatchDetails;

import java.util.List;

/**
 * The user's batches: each with its timing and the subjects of it in SharedData's batch details.
 */
public class BatchManagementAdapter extends RecyclerView.Adapter<TitleViewHolder> {
    private final List<Batch> list;

    public BatchManagementAdapter(Context context, List<Batch> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TitleViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull TitleViewHolder holder, int position) {
        Batch batch = list.get(position);
        StringBuilder text = new StringBuilder(batch.getTiming());
        for (BatchDetails details : SharedData.getBatchDetailsList()) {
            if (details.getBatchId().equals(batch.getBatchId())) {
                text.append('\n').append(details.getSubject()).append(": ").append(details.getTeacher());
            }
        }
        holder.bind(batch.getBatchName(), text.toString());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
