/*
 * Holds the user's id, name, phone and address, with loyaltyRewardPrice, walletBalance and
 * referCode, all as text, so the two amounts need parsing before arithmetic. Fields start null and
 * have no setters.
 */
package com.jalrefen.bombercaffe.model;

/**
 * The logged-in user as the server sends it.
 */
public class UserModel {
    private String userId;
    private String firstName;
    private String lastName;
    private String phone;
    private String address;
    private String loyaltyRewardPrice;
    private String walletBalance;
    private String referCode;

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getLoyaltyRewardPrice() {
        return loyaltyRewardPrice;
    }

    public String getWalletBalance() {
        return walletBalance;
    }

    public String getReferCode() {
        return referCode;
    }
}
