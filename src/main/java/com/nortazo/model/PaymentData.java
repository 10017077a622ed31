/*
 * Wraps the single Payment object that fetchPaymentDetails returns, read through getPayment.
 */
package com.nortazo.model;

public class PaymentData {
    private Payment payment;

    public Payment getPayment() {
        return payment;
    }
}
