/*
 * Declares a Retrofit GET to maps/api/directions/json. Origin and destination are marked encoded,
 * so Retrofit puts them into the query unescaped and callers must encode them first.
 */
package com.example.archerguard.Interface;

import com.example.archerguard.Entity.DirectionsBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DirectionsRequestInterface {
    @GET("maps/api/directions/json")
    Call<DirectionsBean> getCall(@Query(value = "origin", encoded = true) String origin
            , @Query(value = "destination", encoded = true) String destination
            , @Query("sensor") Boolean sensor
            , @Query("key") String key
            );
}
