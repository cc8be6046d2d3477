/*
 * Four strings for one history row, a date, a start, an end and an allTime value, each kept as
 * given, with no parsing and no check that the end follows the start.
 */
package com.example.archerguard.Entity;

/**
 * One row of the guard's work history list.
 */
public class GuardAllHisBean {

    /**
     * Nothing here derives allTime from startTime and endTime.
     */
    private String allTime;
    private String date;
    private String startTime;
    private String endTime;

    public String getAllTime() {
        return allTime;
    }

    public void setAllTime(String allTime) {
        this.allTime = allTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
