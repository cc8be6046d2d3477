/*
 * Declares a Retrofit POST to scList/create carrying a CustomerBindPostBody. The token goes into
 * Authorization exactly as given, so callers add any prefix themselves.
 */
package com.example.archerguard.Interface;

import com.example.archerguard.Entity.BaseCallbackBean;
import com.example.archerguard.Entity.CustomerBindPostBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface CustomerBindPostInterface {
    @POST("scList/create")
    Call<BaseCallbackBean> getCall(@Header("Authorization") String token, @Body CustomerBindPostBody id);
}
