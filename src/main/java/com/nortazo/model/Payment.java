package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

/**
 * The institute's payment gateway: its name and the key that checkout opens with.
 */
public class Payment {
    private String pg;
    @SerializedName("payment_gateway_access_key")
    private String paymentGatewayAccessKey;

    public String getPg() {
        return pg;
    }

    public String getPaymentGatewayAccessKey() {
        return paymentGatewayAccessKey;
    }

    @Override
    public String toString() {
        return "Payment{pg=" + pg + "}";
    }
}
