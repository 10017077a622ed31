package com.nortazo.model;

/**
 * The answer to a reported payment: flag 1 when the backend recorded it.
 */
public class PaymentSuccessRepo extends Flag {
}
