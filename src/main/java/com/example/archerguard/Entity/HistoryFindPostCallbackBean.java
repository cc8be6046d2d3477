/*
 * Reply whose data is a list of DataDTO, each wrapping one trajectory string. Code and msg are
 * declared here because the data is a list rather than text.
 */
package com.example.archerguard.Entity;

import java.util.List;

public class HistoryFindPostCallbackBean {

    private int code;
    private String msg;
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
     * One stored trajectory, in the HistoricalTrajectoryUtils string form.
     */
    public static class DataDTO {

        /**
         * Kept as raw text. Nothing here splits it into points.
         */
        private String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
