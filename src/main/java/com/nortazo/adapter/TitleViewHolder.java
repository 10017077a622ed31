package com.nortazo.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortazo.R;

/**
 * A row of R.layout.item_title: a title and a line of text under it.
 */
class TitleViewHolder extends RecyclerView.ViewHolder {
    final TextView tvTitle;
    final TextView tvDescription;

    TitleViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent, false));
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvDescription = itemView.findViewById(R.id.tv_description);
    }

    void bind(String title, String description) {
        tvTitle.setText(title);
        tvDescription.setText(description);
    }
}
