package com.cylarix.app.models;

/**
 * One weekday row of the appointment-day screen: its text and whether it is chosen.
 */
public class AppointTimeModel {
    String time;
    boolean select;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
