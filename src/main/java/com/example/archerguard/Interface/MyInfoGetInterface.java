/*
 * Declares a Retrofit GET to sg/myinfo, authorized by the given token, that returns a
 * MyInfoGetCallbackBean.
 */
package com.example.archerguard.Interface;

import com.example.archerguard.Entity.MyInfoGetCallbackBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface MyInfoGetInterface {
    @GET("sg/myinfo")
    Call<MyInfoGetCallbackBean> getCall(@Header("Authorization") String token);
}
