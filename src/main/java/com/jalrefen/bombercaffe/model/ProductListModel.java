/*
 * Carries one catalogue product as received: name, description, price and t_p as text, one image
 * string, and a further list in images that starts null until filled.
 */
package com.jalrefen.bombercaffe.model;

import java.util.ArrayList;

/**
 * A product of the catalogue; t_p is its unit.
 */
public class ProductListModel {
    private String productId;
    private String categoryId;
    private String name;
    private String description;
    private String price;
    private String t_p;
    private String image;
    private ArrayList<String> images;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getT_p() {
        return t_p;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<String> getImages() {
        return images;
    }
}
