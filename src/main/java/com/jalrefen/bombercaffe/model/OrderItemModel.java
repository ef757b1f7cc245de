package com.jalrefen.bombercaffe.model;

/**
 * A line of an order: product, quantity, unit price and line total.
 */
public class OrderItemModel {
    private String productName;
    private String quantity;
    private String subTotal;

    public String getProductName() {
        return productName;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSubTotal() {
        return subTotal;
    }
}
