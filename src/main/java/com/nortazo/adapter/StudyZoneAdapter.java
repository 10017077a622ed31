package com.nortazo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortazo.R;
import com.nortazo.model.StudyZoneDTO;

import java.util.List;

/**
 * The Study Zone's category rows; a tap hands the row's title to the listener.
 */
public class StudyZoneAdapter extends RecyclerView.Adapter<StudyZoneAdapter.ViewHolder> {
    private final Activity activity;
    private final List<StudyZoneDTO> list;
    private OnItemClickListener listener;

    public StudyZoneAdapter(Activity activity, List<StudyZoneDTO> list) {
        this.activity = activity;
        this.list = list;
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_title, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StudyZoneDTO item = list.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.tvDescription.setText(item.getDescription());
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(item.getTitle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(String category);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvDescription;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDescription = itemView.findViewById(R.id.tv_description);
        }
    }
}
