/*
 * Holds one subcategory as text: its own id, the categoryId of its parent category, managerId,
 * name and image. Fields start null and have no setters.
 */
package com.jalrefen.bombercaffe.model;

/**
 * A subcategory of a menu category.
 */
public class SubCategoryModel {
    private String subCategoryId;
    private String categoryId;
    private String managerId;
    private String subCategoryName;
    private String subCategoryImage;

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getManagerId() {
        return managerId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public String getSubCategoryImage() {
        return subCategoryImage;
    }
}
