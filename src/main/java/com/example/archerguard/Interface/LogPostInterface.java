/*
 * Declares a Retrofit POST to log carrying a LogPostBody and the token header.
 * FeedbackPageActivity uses it to send the feedback text.
 */
package com.example.archerguard.Interface;

import com.example.archerguard.Entity.BaseCallbackBean;
import com.example.archerguard.Entity.LogPostBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface LogPostInterface {
    @POST("log")
    Call<BaseCallbackBean> getCall(@Header("Authorization") String token, @Body LogPostBody body);
}
