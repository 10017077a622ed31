/*
 * Holds the fetchPaymentHistory answer: a flag and the payments listed under payment_history, each
 * null when its key is absent.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PaymentHistoryData {
    private Integer flag;
    @SerializedName("payment_history")
    private ArrayList<PaymentHistory> paymentHistoryArrayList;

    public Integer getFlag() {
        return flag;
    }

    public ArrayList<PaymentHistory> getPaymentHistoryArrayList() {
        return paymentHistoryArrayList;
    }

    /**
     * Prints only the flag and leaves the payment list out.
     */
    @Override
    public String toString() {
        return "PaymentHistoryData{flag=" + flag + "}";
    }
}
