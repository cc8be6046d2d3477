/*
 * Request body reporting one position, as latitude and longitude doubles, for a baId with an
 * integer type.
 */
package com.example.archerguard.Entity;

public class RealLocationPostBody {

    /**
     * Primitive doubles, so a body sent without setting them reports 0.0, 0.0.
     */
    private double latitude;
    private double longitude;
    /**
     * Boxed Long, so it can be left null, unlike the primitive type field, which defaults to 0.
     */
    private Long baId;
    private int type;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Long getBaId() {
        return baId;
    }

    public void setBaId(Long baId) {
        this.baId = baId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
