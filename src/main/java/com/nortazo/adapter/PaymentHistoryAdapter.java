package com.nortazo.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortazo.model.PaymentHistory;

import java.util.List;

/**
 * The user's payments: amount, date and payment id.
 */
public class PaymentHistoryAdapter extends RecyclerView.Adapter<TitleViewHolder> {
    private final List<PaymentHistory> list;

    public PaymentHistoryAdapter(Context context, List<PaymentHistory> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TitleViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull TitleViewHolder holder, int position) {
        PaymentHistory payment = list.get(position);
        holder.bind("Rs " + payment.getAmount(), payment.getPaymentDate() + "\n" + payment.getPaymentId());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
