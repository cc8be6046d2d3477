/*
 * Reply listing the last known position of each guard. It repeats code and msg instead of
 * extending BaseCallbackBean because its data is a list of DataDTO rather than a string. Each
 * entry pairs a user id with a nested RealLocationDTO holding the coordinates.
 */
package com.example.archerguard.Entity;

import java.util.List;

public class GuardLocationBean {

    private int code;
    private String msg;
    /**
     * The getter hands back the held list itself, not a copy, so a caller's changes show here. It
     * is null until set.
     */
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    /**
     * One guard's last reported position.
     */
    public static class DataDTO {

        /**
         * A boxed Long, so it stays null when absent. Compare ids with equals, since == only
         * matches boxed values in the small cached range.
         */
        private Long userID;
        private RealLocationDTO realLocation;

        public Long getUserID() {
            return userID;
        }

        public void setUserID(Long userID) {
            this.userID = userID;
        }

        public RealLocationDTO getRealLocation() {
            return realLocation;
        }

        public void setRealLocation(RealLocationDTO realLocation) {
            this.realLocation = realLocation;
        }

        public static class RealLocationDTO {

            /**
             * Primitive doubles, so an unset coordinate reads as 0.0, the same as a real fix on
             * the equator or prime meridian.
             */
            private double latitude;
            private double longitude;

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
        }
    }
}
