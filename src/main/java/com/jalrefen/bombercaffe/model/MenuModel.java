package com.jalrefen.bombercaffe.model;

/**
 * An entry of the manager's menu list; isShowApp "0" hides it in the app.
 */
public class MenuModel {
    private String menuId;
    private String isShowApp;

    public String getMenuId() {
        return menuId;
    }

    public String getIsShowApp() {
        return isShowApp;
    }
}
