/*
 * Start screen that routes by the cached login state. Users who must log in go to LogoActivity;
 * everyone else goes to HomePageActivity while the stored token is refreshed in the background.
 * Before routing, it records the device language when it is Chinese or English; other languages
 * leave the setting untouched. A refreshed token is written both to TokenUtils and to the cached
 * personal info.
 */
package com.example.archerguard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.example.archerguard.Entity.PersonalInfoDTO;
import com.example.archerguard.Entity.TokenUpdateCallbackBean;
import com.example.archerguard.Interface.TokenUpdateInterface;
import com.example.archerguard.R;
import com.example.archerguard.base.BaseActivity;
import com.example.archerguard.base.BaseRetrofit;
import com.example.archerguard.utils.SharedPreferenceCacheUtils;
import com.example.archerguard.utils.TokenUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FlashActivity extends BaseActivity {



    private PersonalInfoDTO dto;
    private SharedPreferenceCacheUtils sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);
        // Records the device language as LogoActivity does, for a start that skips LogoActivity.
        String language = getResources().getConfiguration().locale.getLanguage();
        // Only the language code is compared, so every Chinese locale, whatever its region, maps
        // to Chinese.
        if ("zh".equals(language)) {
            updateLanguage(Language.Chinese);
        } else if ("en".equals(language)) {
            updateLanguage(Language.English);
        }

        sp = SharedPreferenceCacheUtils.getInstance();
        dto = sp.getPersonDTO("LOCAL_INFO");
        boolean needLogin = dto.getNeedLogin();
        if(needLogin) {
            startActivity(new Intent(this, LogoActivity.class));
            Log.e("ContentValues", "onResponse:1 " + dto);
            sp.savePersonalInfo("LOCAL_INFO", dto);
        }else {
            // The home screen starts before the refresh finishes, so at first it sees the old
            // token.
            startActivity(new Intent(this, HomePageActivity.class));

            Retrofit retrofit = BaseRetrofit.getMyInstance();
            retrofit.create(TokenUpdateInterface.class).getCall("Bearer " + dto.getToken()).enqueue(new Callback<TokenUpdateCallbackBean>() {
                @Override
                public void onResponse(Call<TokenUpdateCallbackBean> call, Response<TokenUpdateCallbackBean> response) {
                    Log.e("ContentValues", "onResponse: token:" + call.request() );
                    // an unsuccessful HTTP response carries no body
                    if (response.body() == null || response.body().getData() == null) {
                        // An empty body or a reply without a token leaves the stored token unchanged.
                        return;
                    }
                    TokenUtils.setToken(response.body().getData());
                    // dto is the object read at start, so saving it keeps all of its other cached
                    // fields as they were.
                    dto.setToken(response.body().getData());
                    Log.e("ContentValues", "onResponse:2 token updated");
                    Log.e("ContentValues", "onResponse:2 " + dto);
                    sp.savePersonalInfo("LOCAL_INFO", dto);
                }

                @Override
                public void onFailure(Call<TokenUpdateCallbackBean> call, Throwable t) {
                }
            });
        }
    }


}
