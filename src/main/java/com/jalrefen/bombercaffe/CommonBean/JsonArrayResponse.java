/*
 * Gson fills each field from the JSON key in its @SerializedName, so the getters can use Java
 * names that differ from the reply's keys. Every value is kept as a String except Data, which
 * holds records of the type T given by the caller's declared type, such as
 * Callback<JsonArrayResponse<SubCategoryModel>> in ActHome. A key missing from a reply leaves its
 * field null.
 */
package com.jalrefen.bombercaffe.CommonBean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The web service's reply: result, message code, maintenance flag and the list of records,
 * plus the few extra values some calls add.
 */
public class JsonArrayResponse<T> {
    /**
     * ActHome compares this with Config.SYSTEM_UPDATE_VALUE before it looks at RESULT, and shows
     * the maintenance dialog on a match.
     */
    @SerializedName("System_Update")
    private String systemUpdate;
    /**
     * Compared with "YES" ignoring case; on any other value, Message holds the code that
     * MessageStatusCode turns into an error text.
     */
    @SerializedName("RESULT")
    private String RESULT;
    @SerializedName("Message")
    private String message;
    @SerializedName("Data")
    private ArrayList<T> data;
    @SerializedName("Notification_count")
    private String notificationCount;
    @SerializedName("minimum_order_amount")
    private String minimumOrderAmount;
    @SerializedName("delivery_price")
    private String delivery_price;
    @SerializedName("count_scratch_win")
    private String countScratchWin;

    public String getSystemUpdate() {
        return systemUpdate;
    }

    public String getRESULT() {
        return RESULT;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<T> getData() {
        return data;
    }

    public String getNotificationCount() {
        return notificationCount;
    }

    public String getMinimumOrderAmount() {
        return minimumOrderAmount;
    }

    public String getDelivery_price() {
        return delivery_price;
    }

    public String getCountScratchWin() {
        return countScratchWin;
    }
}
