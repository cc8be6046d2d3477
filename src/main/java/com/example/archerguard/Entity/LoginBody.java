/*
 * Login request body holding a phone, the SMS code and an integer type. AppDriver.token fills it
 * with the phone, the code the service sent to it, and type 1.
 */
package com.example.archerguard.Entity;

public class LoginBody {

    private String code;
    private String phone;
    private int type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
