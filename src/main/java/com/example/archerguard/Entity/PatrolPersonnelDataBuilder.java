/*
 * Collects patrol staff fields one call at a time and turns them into a new PatrolPersonnelData.
 * Each with method stores its value and returns the same builder so calls chain, and build copies
 * every collected field through the target's setters. The delete flag is not carried, so built
 * items always start with it false.
 */
package com.example.archerguard.Entity;

import java.net.URL;

/**
 * Builder建造者模式
 */
public final class PatrolPersonnelDataBuilder {

    private String id;
    private String name;
    private String patrolQuota;
    private String ratingRate;
    private String attendanceDays;
    private URL picture;

    private PatrolPersonnelDataBuilder() {}

    /**
     * The only way to get a builder, since the constructor is private; each call starts with all
     * fields null.
     */
    public static PatrolPersonnelDataBuilder aPatrolPersonnelData() {return new PatrolPersonnelDataBuilder();}

    public PatrolPersonnelDataBuilder withId(String id) {
        this.id = id;
        return this;
    }

    public PatrolPersonnelDataBuilder withName(String name) {
        this.name = name;
        return this;
    }

    public PatrolPersonnelDataBuilder withPatrolQuota(String patrolQuota) {
        this.patrolQuota = patrolQuota;
        return this;
    }

    public PatrolPersonnelDataBuilder withRatingRate(String ratingRate) {
        this.ratingRate = ratingRate;
        return this;
    }

    public PatrolPersonnelDataBuilder withAttendanceDays(String attendanceDays) {
        this.attendanceDays = attendanceDays;
        return this;
    }

    public PatrolPersonnelDataBuilder withPicture(URL picture) {
        this.picture = picture;
        return this;
    }

    /**
     * Can be called more than once; each call gives a separate object holding the current values,
     * and fields never set stay null.
     */
    public PatrolPersonnelData build() {
        PatrolPersonnelData patrolPersonnelData = new PatrolPersonnelData();
        patrolPersonnelData.setId(id);
        patrolPersonnelData.setName(name);
        patrolPersonnelData.setPatrolQuota(patrolQuota);
        patrolPersonnelData.setRatingRate(ratingRate);
        patrolPersonnelData.setAttendanceDays(attendanceDays);
        patrolPersonnelData.setPicture(picture);
        return patrolPersonnelData;
    }
}
