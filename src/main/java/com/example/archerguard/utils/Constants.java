/*
 * Holds shared constants: the server base URL, a bearer token prefix, and string keys for cached
 * records and stored trajectories.
 */
package com.example.archerguard.utils;

public class Constants {
    public static final String BASE_URL = "http://203.0.113.10:3000/mock/991/" ;

    /**
     * Ends with a space so a token can be appended directly after it.
     */
    public static final String BASE_TOKEN = "Bearer ";

    public static final String LOCAL_INFO = "LOCAL_INFO" ;
    public static final String KEY_SECURITY_GUARD_DTO = "security_guard" ;

    public static final String KEY_COUNTRY_DTO = "key_country_dto" ;

    public static final String KEY_PERSONAL_INFO = "key_personal_info";

    public static final String HISTORICAL_TRAJECTORY = "HISTORICAL_TRAJECTORY" ;

}
