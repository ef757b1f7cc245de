package com.jalrefen.bombercaffe.model;

/**
 * A time slot: the time sent with the order and the delivery time shown.
 */
public class TimeModel {
    private String bookTime;
    private String deliveryTime;

    public String getBookTime() {
        return bookTime;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }
}
