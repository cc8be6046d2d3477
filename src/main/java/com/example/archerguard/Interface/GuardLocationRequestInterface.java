/*
 * Declares the same GET to teamwork as GuardLocationInterface, with the same token header and
 * GuardLocationBean result.
 */
package com.example.archerguard.Interface;

import com.example.archerguard.Entity.GuardLocationBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface GuardLocationRequestInterface {
    @GET("teamwork")
    Call<GuardLocationBean> getCall(@Header("Authorization") String token);
}
