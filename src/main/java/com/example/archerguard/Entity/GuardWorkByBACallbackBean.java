/*
 * Reply listing a guard's shifts. It carries its own code and msg because data is a list of
 * DataDTO, each giving a date, a start, an end and a lateTime as strings.
 */
package com.example.archerguard.Entity;

import java.util.List;

public class GuardWorkByBACallbackBean {

    private int code;
    private String msg;
    /**
     * Null until set. The getter returns the held list itself.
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
     * One shift; date is "yyyy-MM-dd".
     */
    public static class DataDTO {

        /**
         * If passed to TimerUtil.getCalendarDate, a value such as 2023-02-30 throws
         * ParseException, because that parser is not lenient.
         */
        private String date;
        private String startTime;
        private String endTime;
        /**
         * Plain text, and no format is fixed for it here.
         */
        private String lateTime;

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

        public String getLateTime() {
            return lateTime;
        }

        public void setLateTime(String lateTime) {
            this.lateTime = lateTime;
        }
    }
}
