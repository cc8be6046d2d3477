/*
 * Models a server response with an integer code, a message and a list of guard records. Each
 * DataDTO carries one guard's id, name, day count, arrival value, cycle count, picture URL and
 * phone, plus a local isDelete flag. GuardList keeps a shared static list of these records.
 */
package com.example.archerguard.Entity;

import java.util.List;

public class SecurityGuardDto {

    @Override
    public String toString() {
        return "SecurityGuardDto{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Boxed types, so code and data are null until set; reading getCode into an int before then
     * throws NullPointerException, and getData can return null instead of an empty list.
     */
    private Integer code;
    private String msg;
    private List<DataDTO> data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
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
     * Static nested class, so records can be created without an outer SecurityGuardDto instance.
     */
    public static class DataDTO {

        private Long securityguard_id;
        private String securityguard_name;
        private Integer securityguard_day;
        private Double securityguard_arrive;
        private Integer securityguard_cycles;
        private String securityguard_url;
        private String securityguard_phone;
        /**
         * Primitive, so it starts false; unlike the boxed fields it can never be null.
         */
        private boolean isDelete;

        /**
         * Leaves isDelete out, so two records that differ only in that flag print the same text.
         */
        @Override
        public String toString() {
            return "DataDTO{" +
                    "securityguard_id=" + securityguard_id +
                    ", securityguard_name='" + securityguard_name + '\'' +
                    ", securityguard_day=" + securityguard_day +
                    ", securityguard_arrive=" + securityguard_arrive +
                    ", securityguard_cycles=" + securityguard_cycles +
                    ", securityguard_url='" + securityguard_url + '\'' +
                    ", securityguard_phone='" + securityguard_phone + '\'' +
                    '}';
        }

        public boolean isDelete() {
            return isDelete;
        }

        public void setDelete(boolean delete) {
            isDelete = delete;
        }

        /**
         * Returns the boxed id, which is null until set; unboxing it into a long before then
         * throws NullPointerException.
         */
        public Long getSecurityguard_id() {
            return securityguard_id;
        }

        public void setSecurityguard_id(Long securityguard_id) {
            this.securityguard_id = securityguard_id;
        }

        public String getSecurityguard_name() {
            return securityguard_name;
        }

        public void setSecurityguard_name(String securityguard_name) {
            this.securityguard_name = securityguard_name;
        }

        public Integer getSecurityguard_day() {
            return securityguard_day;
        }

        public void setSecurityguard_day(Integer securityguard_day) {
            this.securityguard_day = securityguard_day;
        }

        public Double getSecurityguard_arrive() {
            return securityguard_arrive;
        }

        public void setSecurityguard_arrive(Double securityguard_arrive) {
            this.securityguard_arrive = securityguard_arrive;
        }

        public Integer getSecurityguard_cycles() {
            return securityguard_cycles;
        }

        public void setSecurityguard_cycles(Integer securityguard_cycles) {
            this.securityguard_cycles = securityguard_cycles;
        }

        public String getSecurityguard_url() {
            return securityguard_url;
        }

        public void setSecurityguard_url(String securityguard_url) {
            this.securityguard_url = securityguard_url;
        }

        public String getSecurityguard_phone() {
            return securityguard_phone;
        }

        public void setSecurityguard_phone(String securityguard_phone) {
            this.securityguard_phone = securityguard_phone;
        }
    }
}
