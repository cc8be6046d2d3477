/*
 * Common reply shape that several reply classes extend without adding fields: an integer code, a
 * message and a text data, each read and written through a plain getter and setter.
 */
package com.example.archerguard.Entity;

/**
 * The shared reply envelope: code (1000 is success), msg and a text data.
 */
public class BaseCallbackBean {

    private int code;
    private String msg;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // msg and data are wrapped in single quotes, so a missing message prints as msg='null'
        // while code prints bare, as in code=0.
        return "BaseCallbackBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
