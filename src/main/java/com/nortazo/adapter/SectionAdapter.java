/*
 * Shows the sections as text tabs. The tab whose section id equals selectedSectionId is blue and
 * the rest are grey. A tap reports the section's id through OnSectionSelectListener. The adapter
 * never moves the highlight itself: the caller passes the new id to notify, which rebinds every
 * tab.
 */
package com.nortazo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nortazo.R;
import com.nortazo.model.Section;

import java.util.List;

/**
 * The test's sections as tabs; the one being shown is highlighted. A tap hands the section's id
 * to the listener.
 */
public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.ViewHolder> {
    private final Context context;
    private final List<Section> sections;
    private final OnSectionSelectListener listener;
    /**
     * Compared by equals against each section's id; null or an id no section has leaves every tab
     * grey.
     */
    private String selectedSectionId;

    public SectionAdapter(Context context, List<Section> sections, String selectedSectionId, OnSectionSelectListener listener) {
        this.context = context;
        this.sections = sections;
        this.selectedSectionId = selectedSectionId;
        this.listener = listener;
    }

    /** Highlights the section with this id. */
    public void notify(String sectionId) {
        selectedSectionId = sectionId;
        // A full rebind is needed because both the tab losing the highlight and the one gaining it
        // must redraw.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.item_section, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Section section = sections.get(position);
        // Only the part of the name before the first underscore is shown, so "Quant_2" reads
        // "Quant"; a name with no underscore shows whole.
        holder.name.setText(section.getSectionName().split("_")[0]);
        holder.name.setTextColor(ContextCompat.getColor(context,
                section.getSectionId().equals(selectedSectionId) ? R.color.blue : R.color.md_grey_500));
        // The id is captured at bind time; the tap does not change the highlight until notify is
        // called.
        holder.name.setOnClickListener(view -> listener.onSectionSelect(section.getSectionId()));
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    public interface OnSectionSelectListener {
        void onSectionSelect(String sectionId);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
