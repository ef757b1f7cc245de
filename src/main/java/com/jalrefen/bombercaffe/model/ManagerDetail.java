/*
 * Gathers the shop's settings: contact data, order limits, delivery pricing, loyalty and invite
 * amounts, the accepted payment types and the working hours. All values are text except
 * subCategoryEnable, an int, and the two lists, which nest PaymentModel and WorkingDetailModel
 * entries. Fields start null, or 0, and have no setters.
 */
package com.jalrefen.bombercaffe.model;

import java.util.ArrayList;

/**
 * The shop manager's settings, the first record of Manager_detail.
 */
public class ManagerDetail {
    private String address;
    private String phone;
    /**
     * Amounts such as minimumOrder are strings and need parsing before any comparison.
     */
    private String minimumOrder;
    private String numberOfItems;
    private String privacyPath;
    private String isCheckoutStore;
    private String loyaltyNumberOfPoint;
    private String loyaltyRewardName;
    private String passwordStringTitle;
    private String deliveryFreeTime;
    private String priceOverDeliveryFree;
    /**
     * CatalogueTest sets this to 0 in the served manager data; a category tap then shows category
     * chips that switch from one category to another.
     */
    private int subCategoryEnable;
    private String inviteDiscountAmount;
    private String inviteEarnAmount;
    /**
     * Stays null unless the data fills it, like workingDetail.
     */
    private ArrayList<PaymentModel> paymentDetail;
    private String deliveryPrice;
    private ArrayList<WorkingDetailModel> workingDetail;

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getMinimumOrder() {
        return minimumOrder;
    }

    public String getNumberOfItems() {
        return numberOfItems;
    }

    public String getprivacyPath() {
        return privacyPath;
    }

    public String getIsCheckoutStore() {
        return isCheckoutStore;
    }

    public String getLoyaltyNumberOfPoint() {
        return loyaltyNumberOfPoint;
    }

    public String getLoyaltyRewardName() {
        return loyaltyRewardName;
    }

    public String getPasswordStringTitle() {
        return passwordStringTitle;
    }

    public String getDeliveryFreeTime() {
        return deliveryFreeTime;
    }

    public String getPriceOverDeliveryFree() {
        return priceOverDeliveryFree;
    }

    public int getSubCategoryEnable() {
        return subCategoryEnable;
    }

    public String getInviteDiscountAmount() {
        return inviteDiscountAmount;
    }

    public String getInviteEarnAmount() {
        return inviteEarnAmount;
    }

    public ArrayList<PaymentModel> getPaymentDetail() {
        return paymentDetail;
    }

    public String getDeliveryPrice() {
        return deliveryPrice;
    }

    public ArrayList<WorkingDetailModel> getWorkingDetail() {
        return workingDetail;
    }
}
