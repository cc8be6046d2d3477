/*
 * Declares a Retrofit POST to history/create that sends a HistoryCreatePostBody with the token in
 * Authorization and returns a BaseCallbackBean.
 */
package com.example.archerguard.Interface;

import com.example.archerguard.Entity.BaseCallbackBean;
import com.example.archerguard.Entity.HistoryCreatePostBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface HistoryCreatePostInterface {
    @POST("history/create")
    Call<BaseCallbackBean> getCall(@Header("Authorization") String token, @Body HistoryCreatePostBody body);
}
