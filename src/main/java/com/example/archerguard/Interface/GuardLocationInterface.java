/*
 * Declares a Retrofit GET to teamwork, authorized by the given token, that returns a
 * GuardLocationBean.
 */
package com.example.archerguard.Interface;

import com.example.archerguard.Entity.GuardLocationBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface GuardLocationInterface {
    @GET("teamwork")
    Call<GuardLocationBean> getCall(@Header("Authorization") String token);
}
