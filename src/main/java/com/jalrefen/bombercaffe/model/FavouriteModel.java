/*
 * Describes one favourite, with its own favouriteId next to the productId and categoryId of the
 * product it points at. It also holds that product's name, description, image, t_p and price, all
 * as text. Fields start null and have no setters.
 */
package com.jalrefen.bombercaffe.model;

/**
 * A favourite product of the user.
 */
public class FavouriteModel {
    private String favouriteId;
    private String productId;
    private String categoryId;
    private String name;
    private String description;
    private String image;
    private String t_p;
    private String price;

    public String getFavouriteId() {
        return favouriteId;
    }

    public String getProductId() {
        return productId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getT_p() {
        return t_p;
    }

    public String getPrice() {
        return price;
    }
}
