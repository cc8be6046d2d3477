/*
 * Request body asking for trajectories between two time strings for one BAId. The times are passed
 * through as given, with no format check.
 */
package com.example.archerguard.Entity;

public class HistoryFindBody {

    private String startTime;
    private String endTime;
    private Long BAId;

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

    public Long getBAId() {
        return BAId;
    }

    public void setBAId(Long BAId) {
        this.BAId = BAId;
    }

    @Override
    public String toString() {
        // The times are quoted but BAId is not, so an unset id prints as BAId=null.
        return "HistoryFindBody{" +
                "startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", BAId=" + BAId +
                '}';
    }
}
