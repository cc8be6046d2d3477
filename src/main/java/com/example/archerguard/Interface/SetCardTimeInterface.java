/*
 * Declares a Retrofit POST to punchtime that sends a SetCardTimeBody with the token in
 * Authorization and returns a SetCardTimeCallbackBean.
 */
package com.example.archerguard.Interface;

import com.example.archerguard.Entity.SetCardTimeBody;
import com.example.archerguard.Entity.SetCardTimeCallbackBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface SetCardTimeInterface {
    @POST("punchtime")
    Call<SetCardTimeCallbackBean> getCall(@Header("Authorization") String token, @Body SetCardTimeBody body);
}
