/*
 * Declares a Retrofit POST to client/agreeaddsecurityguard carrying a GuardAddYOrNBody, with the
 * token in Authorization, and returning a GuardAddYOrNCallback.
 */
package com.example.archerguard.Interface;

import com.example.archerguard.Entity.GuardAddYOrNBody;
import com.example.archerguard.Entity.GuardAddYOrNCallback;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface GuardAddYOrNInterface {
    @POST("client/agreeaddsecurityguard")
    Call<GuardAddYOrNCallback> getCall(@Header("Authorization") String token, @Body GuardAddYOrNBody body);
}
