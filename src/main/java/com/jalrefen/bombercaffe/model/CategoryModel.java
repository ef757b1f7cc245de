/*
 * Holds one category exactly as received, all as text except the int subcategoryCount. With
 * neither setters nor a constructor, the fields start null, or 0 for the count, and can only be
 * filled reflectively.
 */
package com.jalrefen.bombercaffe.model;

/**
 * A menu category as the category list sends it.
 */
public class CategoryModel {
    private String categoryId;
    private String managerId;
    private String name;
    private String description;
    private String categoryImage;
    private String categoryColor;
    /**
     * A flag stored as text, so reading it means a string comparison, not a boolean test.
     */
    private String isShowInMenu;
    private int subcategoryCount;

    public String getCategoryId() {
        return categoryId;
    }

    public String getManagerId() {
        return managerId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getCategoryColor() {
        return categoryColor;
    }

    public String getIsShowInMenu() {
        return isShowInMenu;
    }

    public int getSubcategoryCount() {
        return subcategoryCount;
    }
}
