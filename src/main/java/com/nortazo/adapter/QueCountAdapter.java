/*
 * Draws one numbered cell for each question of the list. Each cell's background colour comes from
 * the question's status string, and the cell at selectedIndex is drawn bold. A tap reports the
 * cell's current adapter position through OnQuestionNumberSelectListener. Moving the bold mark is
 * up to the caller, which sets the index with setSelectedIndex and then has the adapter rebind.
 */
package com.nortazo.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nortazo.R;
import com.nortazo.constants.QuestionStatus;
import com.nortazo.model.Question;

import java.util.List;

/**
 * The question numbers of the current section, each coloured by its status; the selected one is
 * bold. A tap hands the number's position to the listener.
 */
public class QueCountAdapter extends RecyclerView.Adapter<QueCountAdapter.ViewHolder> {
    private final Context context;
    private final List<Question> list;
    private final OnQuestionNumberSelectListener listener;
    /**
     * Starts at 0, so the first number is bold until the caller sets another index.
     */
    private int selectedIndex;

    public QueCountAdapter(Context context, List<Question> list, OnQuestionNumberSelectListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        // Only the field changes here; cells already bound keep their old typeface until the
        // adapter is notified.
        selectedIndex = index;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.item_que_count, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions count from 0, so the cell at position 0 reads "1".
        holder.number.setText(String.valueOf(position + 1));
        holder.number.setBackgroundColor(ContextCompat.getColor(context, statusColor(list.get(position).getQuesStatus())));
        holder.number.setTypeface(null, position == selectedIndex ? Typeface.BOLD : Typeface.NORMAL);
        // The position is read when the tap happens, not captured at bind time, so the listener
        // gets the row's current place; a holder that is no longer in the list reports
        // RecyclerView.NO_POSITION, which is -1.
        holder.number.setOnClickListener(view -> listener.onQuestionNumberSelect(holder.getAdapterPosition()));
    }

    /**
     * Maps a status string to a colour resource. The constant's equals is called with the status
     * as argument, so a null status is handled and falls through. For example "2" matches
     * ANSWERED, while null or any string matching none of the three checks gives the not-visited
     * colour.
     */
    private static int statusColor(String status) {
        if (QuestionStatus.ANSWERED.getQuesStatus().equals(status)) {
            return R.color.status_answered;
        } else if (QuestionStatus.REVIEW.getQuesStatus().equals(status)) {
            return R.color.status_review;
        } else if (QuestionStatus.VISITED.getQuesStatus().equals(status)) {
            return R.color.status_visited;
        }
        return R.color.status_not_visited;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnQuestionNumberSelectListener {
        void onQuestionNumberSelect(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView number;

        ViewHolder(TextView number) {
            super(number);
            this.number = number;
        }
    }
}
