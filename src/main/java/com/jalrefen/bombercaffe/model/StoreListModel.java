/*
 * Unlike the other models, it is filled through its constructor, which takes name, address, phone,
 * latitude and longitude in that order, and it offers no setter to change them afterwards.
 * Coordinates stay strings and need parsing before numeric use.
 */
package com.jalrefen.bombercaffe.model;

/**
 * A store of the shop, one row of the bundled store list.
 */
public class StoreListModel {
    private String storeName;
    private String address;
    private String phoneNumber;
    private String latitude;
    private String longitude;

    public StoreListModel(String storeName, String address, String phoneNumber, String latitude, String longitude) {
        this.storeName = storeName;
        this.address = address;
        this.phoneNumber = phoneNumber;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
