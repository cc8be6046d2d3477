/*
 * Login reply whose data object carries the session token and a count, alongside the usual code
 * and msg.
 */
package com.example.archerguard.Entity;

public class LoginCallBackBean {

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

    public static class DataDTO {

        /**
         * AppDriver.token reads getData().getToken() directly, so a reply without data throws
         * NullPointerException there.
         */
        private String token;
        /**
         * A primitive int, so an absent count reads as 0.
         */
        private int count;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
