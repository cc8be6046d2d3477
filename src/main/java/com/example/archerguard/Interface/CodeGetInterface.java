/*
 * Declares a Retrofit POST to phoneVerCode that sends a CodeGetBody with no Authorization header
 * and returns a CodeGetCallbackBean.
 */
package com.example.archerguard.Interface;

import com.example.archerguard.Entity.CodeGetBody;
import com.example.archerguard.Entity.CodeGetCallbackBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CodeGetInterface {
    @POST("phoneVerCode")
    Call<CodeGetCallbackBean> getCall(
            @Body CodeGetBody tel
    );
}
