/*
 * Holds the display data for one patrol staff member: id, name, quota, rating and attendance as
 * strings, a picture URL and a delete flag. Instances come from the two constructors, the setters,
 * or PatrolPersonnelDataBuilder, which fills every field except the flag through the setters.
 */
package com.example.archerguard.Entity;

import java.net.URL;

public class PatrolPersonnelData {
    private String id;
    private String name;
    private String patrolQuota;
    private String ratingRate;
    private String attendanceDays;
    private URL picture;
    /**
     * Starts false in every constructor; only setDelete changes it, and the builder never sets it.
     */
    private boolean isDelete = false;

    /**
     * Leaves every field null apart from the flag; PatrolPersonnelDataBuilder starts from this and
     * fills the rest through setters.
     */
    public PatrolPersonnelData() {
    }

    public PatrolPersonnelData(String id, String name, String patrolQuota, String ratingRate, String attendanceDays, URL picture) {
        this.id = id;
        this.name = name;
        this.patrolQuota = patrolQuota;
        this.ratingRate = ratingRate;
        this.attendanceDays = attendanceDays;
        this.picture = picture;
    }

    /**
     * Leaves quota, rating and attendance null, so their getters return null for items built this
     * way.
     */
    public PatrolPersonnelData(String id, String name, URL picture) {
        this.id = id;
        this.name = name;
        this.picture = picture;
    }

    public String getPatrolQuota() {
        return patrolQuota;
    }

    public void setPatrolQuota(String patrolQuota) {
        this.patrolQuota = patrolQuota;
    }

    public String getRatingRate() {
        return ratingRate;
    }

    public void setRatingRate(String ratingRate) {
        this.ratingRate = ratingRate;
    }

    public String getAttendanceDays() {
        return attendanceDays;
    }

    public void setAttendanceDays(String attendanceDays) {
        this.attendanceDays = attendanceDays;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public URL getPicture() {
        return picture;
    }

    public void setPicture(URL picture) {
        this.picture = picture;
    }
}
