/*
 * Declares a Retrofit PUT to clockList/endWork that sends no body and carries only the token in
 * the Authorization header.
 */
package com.example.archerguard.Interface;

import com.example.archerguard.Entity.BaseCallbackBean;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.PUT;

public interface EndWorkPutInterface {
    @PUT("clockList/endWork")
    Call<BaseCallbackBean> getCall(@Header("Authorization") String token);
}
