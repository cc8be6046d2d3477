/*
 * Declares a Retrofit POST to history/find that sends a HistoryFindBody with the token in
 * Authorization and returns a HistoryFindPostCallbackBean.
 */
package com.example.archerguard.Interface;

import com.example.archerguard.Entity.HistoryFindBody;
import com.example.archerguard.Entity.HistoryFindPostCallbackBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface HistoryFindPostInterface {
    @POST("history/find")
    Call<HistoryFindPostCallbackBean> getCall(@Header("Authorization") String token, @Body HistoryFindBody historyFindBody);
}
