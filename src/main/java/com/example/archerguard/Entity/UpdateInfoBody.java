/*
 * Request body for changing the guard's profile: customer, phone, avatar url, userID, gender and
 * name. Every field is a reference type, so any of them can be left null, and nothing here checks
 * them.
 */
package com.example.archerguard.Entity;

public class UpdateInfoBody {

    private Long customer;
    private String phone;
    private String url;
    private Long userID;
    /**
     * An Integer here, where MyInfoGetCallbackBean's gender is an int, so it can be left null
     * instead of defaulting to 0.
     */
    private Integer gender;
    private String name;

    public Long getCustomer() {
        return customer;
    }

    public void setCustomer(Long customer) {
        this.customer = customer;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
