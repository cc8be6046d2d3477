/*
 * Declares a Retrofit POST to login that sends a LoginBody without any Authorization header and
 * returns a LoginCallBackBean.
 */
package com.example.archerguard.Interface;

import com.example.archerguard.Entity.LoginBody;
import com.example.archerguard.Entity.LoginCallBackBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LoginPostInterface {
    @POST("login")
    Call<LoginCallBackBean> getCall(@Body LoginBody body);
}
