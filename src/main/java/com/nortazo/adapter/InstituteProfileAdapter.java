package com.nortazo.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The institute's about-us text and its contact details, one row each.
 */
public class InstituteProfileAdapter extends RecyclerView.Adapter<TitleViewHolder> {
    private final String[][] rows;

    public InstituteProfileAdapter(String aboutUs, String contactDetails) {
        rows = new String[][]{{"About us", aboutUs}, {"Contact details", contactDetails}};
    }

    @NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TitleViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull TitleViewHolder holder, int position) {
        holder.bind(rows[position][0], rows[position][1]);
    }

    @Override
    public int getItemCount() {
        return rows.length;
    }
}
