/*
 * Declares a Retrofit call that sends an UpdateInfoBody as JSON with PUT to sg/myinfo, passing the
 * caller's token into the Authorization header unchanged.
 */
package com.example.archerguard.Interface;

import com.example.archerguard.Entity.BaseCallbackBean;
import com.example.archerguard.Entity.UpdateInfoBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;

public interface Api {
    @Headers("Content-Type:application/json")
    @PUT("sg/myinfo")
    Call<BaseCallbackBean> updateUserInfo(
            @Header("Authorization") String token,
            @Body UpdateInfoBody body
            );

}
