// Stand-in for Razorpay Checkout, a billing service that is not rebuilt here: opening checkout
// says that payments are not available and never reports a payment.
package com.razorpay;

import android.app.Activity;
import android.app.AlertDialog;

import org.json.JSONObject;

public class Checkout {
    private String keyId;

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    public void open(Activity activity, JSONObject options) {
        new AlertDialog.Builder(activity)
                .setTitle("Checkout")
                .setMessage("Payments are not available in this build.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
