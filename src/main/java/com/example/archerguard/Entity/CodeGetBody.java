package com.example.archerguard.Entity;

/**
 * Body of phoneVerCode: the phone number, country code first, that the SMS code goes to.
 */
public class CodeGetBody {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
