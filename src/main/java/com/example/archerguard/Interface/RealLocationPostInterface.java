/*
 * Declares a Retrofit POST to post/reallocation that sends a RealLocationPostBody with the token
 * in Authorization and returns a BaseCallbackBean.
 */
package com.example.archerguard.Interface;

import com.example.archerguard.Entity.BaseCallbackBean;
import com.example.archerguard.Entity.RealLocationPostBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface RealLocationPostInterface {
    @POST("post/reallocation")
    Call<BaseCallbackBean> getCall(@Header("Authorization") String token, @Body RealLocationPostBody body);
}
