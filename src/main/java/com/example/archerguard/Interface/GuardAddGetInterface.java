/*
 * Declares a Retrofit GET to scList/getSCList. It sends the token as Authorization and the status
 * and type integers as query parameters.
 */
package com.example.archerguard.Interface;

import com.example.archerguard.Entity.GuardAddCallBackBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface GuardAddGetInterface {
    @GET("scList/getSCList")
    Call<GuardAddCallBackBean> getCall(@Header("Authorization") String token
            , @Query("status") int status
            , @Query("type") int type
            );
}
