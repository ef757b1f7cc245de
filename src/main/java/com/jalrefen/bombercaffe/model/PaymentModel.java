package com.jalrefen.bombercaffe.model;

/**
 * A payment type the manager accepts.
 */
public class PaymentModel {
    private String paymentType;

    public String getPaymentType() {
        return paymentType;
    }
}
