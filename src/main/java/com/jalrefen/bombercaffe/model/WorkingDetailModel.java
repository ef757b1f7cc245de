package com.jalrefen.bombercaffe.model;

/**
 * A working day of the shop and its hours.
 */
public class WorkingDetailModel {
    private String dayItaly;
    private String time;

    public String getDayItaly() {
        return dayItaly;
    }

    public String getTime() {
        return time;
    }
}
