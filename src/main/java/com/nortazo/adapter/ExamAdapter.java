/*
 * Lists exams in a RecyclerView as one title row each and reports row taps by adapter position to
 * a listener held in a static field, shared by every ExamAdapter instance. Each holder sets up its
 * click handler once when it is created, and setOnClickListener must have been called before the
 * first tap.
 */
package com.nortazo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.nortazo.R;
import com.nortazo.databinding.AdapterExamBinding;
import com.nortazo.model.Exam;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.MyViewHolder> {

    private List<Exam> examList;
    public Context context;
    /**
     * Static, so setting a listener on one adapter replaces it for all adapters.
     */
    private static OnItemClickListener onItemClickListener;
    private LayoutInflater layoutInflater;

    public ExamAdapter(Context context, List<Exam> examList) {
        this.examList = examList;
        this.context = context;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public AdapterExamBinding binding;

        public MyViewHolder(AdapterExamBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The holder is static and has no adapter reference, so it reaches the listener
            // through the static field.
            binding.llClick.setOnClickListener(view -> handleItemClick(view));
        }

        private void handleItemClick(View view) {
            // Reports the holder's current adapter position, not the one it had when bound, so the
            // position stays right after items move.
            onItemClickListener.onExamClick(getAdapterPosition());
        }
    }

    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        AdapterExamBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.adapter_exam, parent, false);
        return new MyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String text = examList.get(position).getExamTitle1();
        String secondTitle = examList.get(position).getExamTitle2();
        // Exam id 99999 always shows "CMAT"; otherwise a non-empty second title is appended in
        // parentheses, for example "Bank PO" and "Prelims" give "Bank PO (Prelims)".
        if(examList.get(position).getExamId() == 99999){
            text = "CMAT";
        } else if (secondTitle != null && !secondTitle.isEmpty()){
            text = text + " (" + secondTitle + ")";
        }
        holder.binding.tvTitle.setText(text);
    }

    @Override
    public int getItemCount() {
        return examList.size();
    }

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        ExamAdapter.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onExamClick(int position);
    }
}
