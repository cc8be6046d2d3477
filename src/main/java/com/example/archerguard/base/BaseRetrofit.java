/*
 * Builds two Retrofit clients when the class loads, both using Gson for JSON. One points at the
 * app's own server and the other at the Google Maps API. Callers create their service interfaces
 * from these shared instances.
 */
package com.example.archerguard.base;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseRetrofit {
    private static final Retrofit myInstance = new Retrofit.Builder()
            .baseUrl(BaseUrl.getMyBaseUrl())
            .addConverterFactory(GsonConverterFactory.create()).build();

    private static final Retrofit googleInstance = new Retrofit.Builder()
            .baseUrl(BaseUrl.getGoogleBaseurl())
            .addConverterFactory(GsonConverterFactory.create()).build();

    public static Retrofit getMyInstance() {
        return myInstance;
    }
    public static Retrofit getGoogleInstance(){
        return googleInstance;
    }
}
