/*
 * Declares a Retrofit POST to clockList/startWork that sends a StartWorkBody and the token header.
 * The matching end-of-work call is a PUT with no body.
 */
package com.example.archerguard.Interface;

import com.example.archerguard.Entity.BaseCallbackBean;
import com.example.archerguard.Entity.StartWorkBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface StartWorkPostInterface {
    @POST("clockList/startWork")
    Call<BaseCallbackBean> getCall(@Header("Authorization") String token, @Body StartWorkBody startWorkBody);
}
