// Stand-in for Razorpay Checkout's result listener: the activity that opens checkout implements it.
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String response);
}
