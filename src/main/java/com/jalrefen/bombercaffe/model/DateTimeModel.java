/*
 * Describes one day of the booking calendar: a morning and an evening opening window, a delivery
 * flag for each, and the slots in timeList. Every value is text as received, so hours and flags
 * need parsing or string comparison.
 */
package com.jalrefen.bombercaffe.model;

import java.util.ArrayList;

/**
 * A bookable day with its opening hours, delivery flags and time slots.
 */
public class DateTimeModel {
    private String date;
    private String morningOpeningHour;
    private String morningClosingHour;
    private String eveningOpeningHour;
    private String eveningClosingHour;
    private String canDeliveryInMorning;
    private String canDeliveryInEvening;
    /**
     * Starts null and has no setter; it holds TimeModel slots only once the data fills it.
     */
    private ArrayList<TimeModel> timeList;

    public String getDate() {
        return date;
    }

    public String getMorningOpeningHour() {
        return morningOpeningHour;
    }

    public String getMorningClosingHour() {
        return morningClosingHour;
    }

    public String getEveningOpeningHour() {
        return eveningOpeningHour;
    }

    public String getEveningClosingHour() {
        return eveningClosingHour;
    }

    public String getCanDeliveryInMorning() {
        return canDeliveryInMorning;
    }

    public String getCanDeliveryInEvening() {
        return canDeliveryInEvening;
    }

    public ArrayList<TimeModel> getTimeList() {
        return timeList;
    }
}
