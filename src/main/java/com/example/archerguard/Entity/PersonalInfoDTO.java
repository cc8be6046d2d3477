/*
 * Holds the signed-in user's profile and session state in one shared, lazily created instance.
 * Callers reach it through getInstance, which creates it on first use, or replace it with
 * setInstance; clear resets the login fields to their starting values without replacing the
 * object. Fields start as empty strings, zero, false, and need-login true, except clientId, url
 * and the three counts, which start null.
 */
package com.example.archerguard.Entity;

import android.graphics.Bitmap;

public class PersonalInfoDTO {
    /**
     * The shared instance; if setInstance stores null here, the next getInstance call builds a
     * fresh object.
     */
    private static PersonalInfoDTO sPersonalInfoDTO;
    private String token = "";
    private String name = "";
    private String id = "";
    private Integer gender = 0;
    private String language = "";
    private Boolean isFirstLog = false;
    /**
     * Starts true, so a new or cleared profile reads as needing login until setNeedLogin(false) is
     * called.
     */
    private Boolean isNeedLogin = true;
    private String phoneNumber = "";
    private Bitmap mBitmap = null;
    private String clientId;
    private String url;
    //上班与否
    private Boolean isWorking=false;
    /**
     * These three counts start null and keep their values through clear; unboxing them into an int
     * before they are set throws NullPointerException.
     */
    private Integer attendanceDays;
    private Integer rate;
    private Integer quote;

    public Integer getAttendanceDays() {
        return attendanceDays;
    }

    public void setAttendanceDays(Integer attendanceDays) {
        this.attendanceDays = attendanceDays;
    }

    public Integer getRate() {
        return rate;
    }

    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public Integer getQuote() {
        return quote;
    }

    public void setQuote(Integer quote) {
        this.quote = quote;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public static PersonalInfoDTO getInstance() {
        if (sPersonalInfoDTO == null) {
            sPersonalInfoDTO = new PersonalInfoDTO();
        }
        return sPersonalInfoDTO;
    }

    public static void setInstance(PersonalInfoDTO personalInfoDTO) {
        sPersonalInfoDTO = personalInfoDTO;
    }

    /**
     * Resets token, name, id, gender, language, both login flags, phone, bitmap and working state
     * to the same defaults as a new instance; clientId, url, attendanceDays, rate and quote are
     * left as they were.
     */
    public void clear() {
        this.token = "";
        this.name = "";
        this.id = "";
        this.gender = 0;
        this.language = "";
        this.isFirstLog = false;
        this.isNeedLogin = true;
        this.phoneNumber = "";
        this.mBitmap = null;
        this.isWorking=false;
    }

    /**
     * Private, so new objects come only from inside this class; outside code gets one through
     * getInstance.
     */
    private PersonalInfoDTO() {
    }

    /**
     * Returns a primitive, so the boxed field is unboxed here; setWorking takes a primitive, so
     * this pair never stores null.
     */
    public boolean isWorking() {
        return isWorking;
    }

    public void setWorking(boolean working) {
        isWorking = working;
    }

    //用来判断是否已经登录
    public Boolean getNeedLogin() {
        return isNeedLogin;
    }

    public void setNeedLogin(Boolean needLogin) {
        isNeedLogin = needLogin;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Boolean getFirstLog() {
        return isFirstLog;
    }

    public void setFirstLog(Boolean firstLog) {
        isFirstLog = firstLog;
    }

    /**
     * Prints every field, including the token and phone number, in plain text.
     */
    @Override
    public String toString() {
        return "PersonalInfoDTO{" +
                "token='" + token + '\'' +
                ", name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", gender=" + gender +
                ", language='" + language + '\'' +
                ", isFirstLog=" + isFirstLog +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", isNeedLogin=" + isNeedLogin +
                ", mBitmap=" + mBitmap +
                ", clientId='" + clientId + '\'' +
                ", url='" + url + '\'' +
                ", isWorking=" + isWorking +
                ", attendanceDays=" + attendanceDays +
                ", rate=" + rate +
                ", quote=" + quote +
                '}';
    }
}
