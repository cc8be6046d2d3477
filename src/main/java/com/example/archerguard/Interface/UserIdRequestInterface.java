/*
 * Declares a Retrofit GET to client/code, authorized by the given token, that returns a
 * UserIdBean.
 */
package com.example.archerguard.Interface;

import com.example.archerguard.Entity.UserIdBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface UserIdRequestInterface {
    @GET("client/code")
    Call<UserIdBean> getCall(@Header("Authorization") String token);
}
