/*
 * Holds one payment record, filled by Gson from payment_id, amount and payment_date; every value
 * stays the string the backend sent.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * A payment the user made.
 */
public class PaymentHistory {
    @SerializedName("payment_id")
    private String paymentId;
    private String amount;
    @SerializedName("payment_date")
    private String paymentDate;

    public String getPaymentId() {
        return paymentId;
    }

    public String getAmount() {
        return amount;
    }

    public String getPaymentDate() {
        return paymentDate;
    }
}
