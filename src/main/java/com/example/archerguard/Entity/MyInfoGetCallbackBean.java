/*
 * Reply carrying the guard's profile: code, msg and a DataDTO with the user and customer ids,
 * gender, an avatar url, a name and three whole-number statistics. Both levels override toString,
 * so printing the reply also shows the nested profile. Unlike UpdateInfoBody, gender and the
 * statistics are primitive ints here, so they can never be null.
 */
package com.example.archerguard.Entity;

public class MyInfoGetCallbackBean {

    private int code;
    private String msg;
    private DataDTO data;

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

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // data is appended without quotes through DataDTO.toString, giving
        // data=DataDTO{userID=...}. A missing profile prints data=null.
        return "MyInfoGetCallbackBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * The guard's profile; customer is the bound customer's id.
     */
    public static class DataDTO {

        /**
         * Boxed Longs that stay null when the reply omits them. Compare them with equals, not ==.
         */
        private Long userID;
        private Long customer;
        /**
         * Unset gender reads as 0. No mapping of its values is fixed here.
         */
        private int gender;
        private String url;
        private String name;
        /**
         * These three are primitive ints, so a missing value reads as 0, indistinguishable from a
         * real zero, and no range is checked.
         */
        private int attendanceDays;
        private int punctualityRate;
        private int patrolCount;

        public Long getUserID() {
            return userID;
        }

        public void setUserID(Long userID) {
            this.userID = userID;
        }

        public Long getCustomer() {
            return customer;
        }

        public void setCustomer(Long customer) {
            this.customer = customer;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAttendanceDays() {
            return attendanceDays;
        }

        public void setAttendanceDays(int attendanceDays) {
            this.attendanceDays = attendanceDays;
        }

        public int getPunctualityRate() {
            return punctualityRate;
        }

        public void setPunctualityRate(int punctualityRate) {
            this.punctualityRate = punctualityRate;
        }

        public int getPatrolCount() {
            return patrolCount;
        }

        public void setPatrolCount(int patrolCount) {
            this.patrolCount = patrolCount;
        }

        @Override
        public String toString() {
            // Only url and name are quoted, so a null name prints as name='null' while a null
            // userID prints as userID=null.
            return "DataDTO{" +
                    "userID=" + userID +
                    ", customer=" + customer +
                    ", gender=" + gender +
                    ", url='" + url + '\'' +
                    ", name='" + name + '\'' +
                    ", attendanceDays=" + attendanceDays +
                    ", punctualityRate=" + punctualityRate +
                    ", patrolCount=" + patrolCount +
                    '}';
        }
    }
}
