package com.jalrefen.bombercaffe.model;

/**
 * A line of the cart: product, quantity and unit price.
 */
public class CartItemModel {
    private String productId;
    private String name;
    private String quantity;
    private String price;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }
}
