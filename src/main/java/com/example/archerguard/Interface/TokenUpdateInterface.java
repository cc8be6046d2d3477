/*
 * Declares a Retrofit GET to updatetoken sent with the current token. FlashActivity stores the
 * returned data as the new token.
 */
package com.example.archerguard.Interface;

import com.example.archerguard.Entity.TokenUpdateCallbackBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface TokenUpdateInterface {
    @GET("updatetoken")
    Call<TokenUpdateCallbackBean> getCall(@Header("Authorization") String token);
}
