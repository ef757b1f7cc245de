/*
 * Carries the two ids of an applied discount, with its value and valueType, each kept as the text
 * received.
 */
package com.jalrefen.bombercaffe.model;

/**
 * An applied discount code.
 */
public class DiscountModel {
    private String discountHistoryId;
    private String discountSettingId;
    private String valueType;
    private String value;

    public String getDiscountHistoryId() {
        return discountHistoryId;
    }

    public String getDiscountSettingId() {
        return discountSettingId;
    }

    public String getValueType() {
        return valueType;
    }

    public String getValue() {
        return value;
    }
}
