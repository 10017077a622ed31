/*
 * Generic base for simple two-line lists. Subclasses supply title and description for an item, and
 * this class binds them into the item_title layout. It also hands the tapped item to an optional
 * listener. The list is held by reference, so after changing it the caller must notify the adapter
 * for the rows to follow.
 */
package com.nortazo.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortazo.R;

import java.util.List;

/**
 * Rows of R.layout.item_title, a title and a line of text under it, one for each item; a tap
 * hands the item to the listener.
 */
public abstract class TitleListAdapter<T> extends RecyclerView.Adapter<TitleListAdapter.ViewHolder> {
    private final List<T> list;
    /**
     * Stays null until setOnItemClickListener is called; taps made while it is null do nothing.
     */
    private OnItemClickListener<T> listener;

    protected TitleListAdapter(List<T> list) {
        this.list = list;
    }

    protected abstract String title(T item);

    protected abstract String description(T item);

    /**
     * Returns the adapter so the call can be chained after the constructor; a later call replaces
     * the earlier listener.
     */
    public TitleListAdapter<T> setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item is captured here, so a tap hands over the item that was bound to the row, even
        // if the list changed since.
        T item = list.get(position);
        holder.tvTitle.setText(title(item));
        holder.tvDescription.setText(description(item));
        holder.itemView.setOnClickListener(view -> {
            // The field is read at tap time, so a listener set after the rows were bound still
            // receives taps.
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvDescription;

        ViewHolder(ViewGroup parent) {
            // The row is inflated with the parent's layout parameters but not attached, since
            // RecyclerView attaches it itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent, false));
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDescription = itemView.findViewById(R.id.tv_description);
        }
    }
}
