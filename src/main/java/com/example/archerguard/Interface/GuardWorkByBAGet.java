/*
 * Declares a Retrofit GET to clockList/findByBA with the token in Authorization and userId as a
 * query parameter. Retrofit omits the parameter when userId is null.
 */
package com.example.archerguard.Interface;

import com.example.archerguard.Entity.GuardWorkByBACallbackBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface GuardWorkByBAGet {
    @GET("clockList/findByBA")
    Call<GuardWorkByBACallbackBean> getCall(@Header("Authorization") String token, @Query("userId") Long userId);
}
