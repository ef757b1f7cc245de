/*
 * Describes one placed order: booking date and delivery time, store, price parts, status and
 * notes, with its lines in itemDetail. The price parts are separate strings, so totalPrice,
 * deliveryPrice, discountPrice and loyaltyPrice need parsing before any arithmetic.
 */
package com.jalrefen.bombercaffe.model;

import java.util.ArrayList;

/**
 * An order of the user.
 */
public class PostOrderModel {
    private String orderId;
    private String bookDate;
    private String deliveryTime;
    private String storeName;
    private String totalPrice;
    private String deliveryPrice;
    private String discountPrice;
    private String loyaltyPrice;
    private String notes;
    private String orderStatus;
    /**
     * A flag kept as text beside orderStatus, held separately from it.
     */
    private String isCancel;
    /**
     * Holds OrderItemModel lines; starts null and has no setter.
     */
    private ArrayList<OrderItemModel> itemDetail;

    public String getOrderId() {
        return orderId;
    }

    public String getBookDate() {
        return bookDate;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getDeliveryPrice() {
        return deliveryPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getLoyaltyPrice() {
        return loyaltyPrice;
    }

    public String getNotes() {
        return notes;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getIsCancel() {
        return isCancel;
    }

    public ArrayList<OrderItemModel> getItemDetail() {
        return itemDetail;
    }
}
