/*
 * Shows each payment as a row of TitleListAdapter: the title is the amount after "Rs ", and the
 * description puts the payment date on one line and the payment id on the next.
 */
package com.nortazo.adapter;

import android.content.Context;

import com.nortazo.model.PaymentHistory;

import java.util.List;

/**
 * The user's payments: amount, date and payment id.
 */
public class PaymentHistoryAdapter extends TitleListAdapter<PaymentHistory> {

    public PaymentHistoryAdapter(Context context, List<PaymentHistory> list) {
        super(list);
    }

    @Override
    protected String title(PaymentHistory payment) {
        return "Rs " + payment.getAmount();
    }

    @Override
    protected String description(PaymentHistory payment) {
        return payment.getPaymentDate() + "\n" + payment.getPaymentId();
    }
}
