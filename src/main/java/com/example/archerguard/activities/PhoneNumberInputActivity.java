/*
 * Collects a phone number, puts the country dialing code in front of it and asks the server for a
 * verification code before opening VerificationCodeInputActivity. init() finds the views, applies
 * the country passed from LogoActivity as JSON and loads country data for the locale.
 * setListener() wires navigation, submit and the country picker, and onCreate then reads the
 * stored personal info and creates an empty CountryDto. On submit the full number is saved to the
 * "LOCAL_INFO" personal info and a Retrofit request is enqueued; only a successful reply moves on.
 */
package com.example.archerguard.activities;

import static android.content.ContentValues.TAG;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.example.archerguard.Entity.CodeGetBody;
import com.example.archerguard.Entity.CodeGetCallbackBean;
import com.example.archerguard.Entity.CountryDto;
import com.example.archerguard.Entity.PersonalInfoDTO;
import com.example.archerguard.Interface.CodeGetInterface;
import com.example.archerguard.R;
import com.example.archerguard.base.BaseActivity;
import com.example.archerguard.base.BaseRetrofit;
import com.example.archerguard.utils.GsonUtils;
import com.example.archerguard.utils.LogUtils;
import com.example.archerguard.utils.SharedPreferenceCacheUtils;
import com.example.archerguard.utils.ToastUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.sahooz.library.countrypicker.Country;
import com.sahooz.library.countrypicker.CountryPickerFragment;

import java.io.IOException;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneNumberInputActivity extends BaseActivity {

    private TextInputLayout inputLayout;
    private FloatingActionButton fab;
    private EditText editText;
    private Toolbar toolbar;
    private PersonalInfoDTO mDto;
    /**
     * Dialing code taken from LogoActivity's country; at submit it is replaced by mCountryDto's
     * code once a country has been picked on this screen.
     */
    private Integer mCode;
    private LinearLayout mChooseCountry;
    private ImageView mCountryFlag;
    private TextView mCountryCode;
    /**
     * Starts empty in onCreate; its code stays null until the picker on this screen sets one, and
     * that decides whether mCode is overridden.
     */
    private CountryDto mCountryDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number_input);

        init();
        setListener();

        // Assigned after init and setListener; the listeners read mDto and mCountryDto only when
        // clicked, so setting them afterwards works.
        mDto = SharedPreferenceCacheUtils.getInstance().getPersonDTO("LOCAL_INFO");
        mCountryDto = new CountryDto();

        // The counter shows the typed length against 20; TextInputLayout's counter marks overflow
        // but does not stop typing.
        inputLayout.setCounterEnabled(true);
        inputLayout.setCounterMaxLength(20);
    }

    private void init() {
        inputLayout = findViewById(R.id.activity_phone_number_input_tl);
        fab = findViewById(R.id.activity_phone_number_input_fab);
        editText = findViewById(R.id.activity_phone_number_input_et);
        toolbar = findViewById(R.id.activity_phone_number_input_tb);

        mChooseCountry = findViewById(R.id.international_choose_country);
        mCountryFlag = findViewById(R.id.international_country_flag);
        mCountryCode = findViewById(R.id.international_country_code);
        // When the JSON extra parses to an object, mCode, the flag image and the "+code" label are
        // all taken from it.
        CountryDto countryDto = (CountryDto) GsonUtils.getObject(getIntent().getStringExtra("key_country_dto"), CountryDto.class);
        if (countryDto!=null){
            mCode = countryDto.getCode();
            mCountryFlag.setImageBitmap(countryDto.getBitmap());
            mCountryCode.setText("+"+countryDto.getCode());
        }

        Configuration config = getResources().getConfiguration();
        // Country data for the picker loads in simplified Chinese for "zh" and in English for
        // "en"; other locales load nothing, and load errors are only printed.
        if ("zh".equals(config.locale.getLanguage())) {

            try {
                Country.load(this, com.sahooz.library.countrypicker.Language.SIMPLIFIED_CHINESE);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("en".equals(config.locale.getLanguage())) {
            try {
                Country.load(this, com.sahooz.library.countrypicker.Language.ENGLISH);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setListener(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation starts LogoActivity with a new intent instead of finishing this
                // screen.
                Intent intent = new Intent(PhoneNumberInputActivity.this, LogoActivity.class);
                startActivity(intent);
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field only shows a toast; no dialog is shown and nothing is saved.
                if (editText.getText().length()==0) {
                    Toast.makeText(PhoneNumberInputActivity.this, R.string.phone_number_cannot_be_blank, Toast.LENGTH_SHORT).show();
                } else {
                    String phone = editText.getText().toString();
                    // The BaseActivity dialog shown here is dismissed in both Retrofit callbacks.
                    showDialog();

                    if (isLegalNumber(phone)) {
                        // A code picked on this screen takes priority over the one received from
                        // LogoActivity.
                        if (mCountryDto!=null&&mCountryDto.getCode()!=null){
                            mCode = mCountryDto.getCode();
                        }
                        // The Integer code and the digits are joined as strings with no plus or
                        // separator: code 1 and "5550100" give "15550100".
                        phone = mCode + phone;
                        LogUtils.d(PhoneNumberInputActivity.this, "Phone --- > " + phone);
                        // The full number is stored in the personal info and saved under
                        // "LOCAL_INFO" before the request, whatever its result.
                        mDto.setPhoneNumber(phone);
                        SharedPreferenceCacheUtils.getInstance().savePersonalInfo("LOCAL_INFO", mDto);

                        /**
                         * 跳转到具体activity
                         * **/
                        try {
                            Log.e(TAG, "onClick: " + phone);
                            // The intent is prepared now, but it is started only from onResponse
                            // after the server accepts the request.
                            Intent intent = new Intent(PhoneNumberInputActivity.this, VerificationCodeInputActivity.class);
                            intent.putExtra("number", phone);

                            CodeGetInterface cgi = BaseRetrofit.getMyInstance().create(CodeGetInterface.class);
                            CodeGetBody body = new CodeGetBody();
                            body.setPhone(phone);
                            Call<CodeGetCallbackBean> call = cgi.getCall(body);
                            // enqueue runs the request off the main thread; on Android, Retrofit
                            // delivers the callbacks on the main thread, so they can touch views
                            // and start activities.
                            call.enqueue(new Callback<CodeGetCallbackBean>() {
                                @Override
                                public void onResponse(Call<CodeGetCallbackBean> call, Response<CodeGetCallbackBean> response) {
                                    // Only a reply with code 1000 opens the code screen.
                                    if (response.body() == null || response.body().getCode() != 1000) {
                                        // A null body, which Retrofit gives for non-2xx HTTP
                                        // replies, also ends up here.
                                        dismissDialog();
                                        ToastUtils.showToast(PhoneNumberInputActivity.this, getString(R.string.request_failure));
                                        return;
                                    }
                                    Log.e(TAG, "onResponse: CodeGetCallback success" + response.body().getMsg());
                                    Log.e(TAG, "onResponse: CodeGetCallback success" + call.request().body());
                                    Log.e(TAG, "onResponse: CodeGetCallback success" + call.request().url());

                                    dismissDialog();

                                    startActivity(intent);

                                }

                                @Override
                                public void onFailure(Call<CodeGetCallbackBean> call, Throwable t) {
                                    // Called when no HTTP reply arrives, such as on a network
                                    // error; it dismisses the dialog and shows a toast.
                                    Log.e(TAG, "onResponse: CodeGetCallback failure");

                                    dismissDialog();
                                    Log.e(TAG, "onFailure: " + call.request());
                                    Log.e(TAG, "onFailure: " + t.getMessage());
                                    ToastUtils.showToast(PhoneNumberInputActivity.this, "INTENT ERROR");
                                }
                            });

                        } catch (Exception e) {
                            // Only exceptions thrown while building or enqueuing the call are
                            // caught here; errors from the request itself arrive in onFailure.
                            Log.e(TAG, "onClick: " + e);
                        }

                    } else {
                        ToastUtils.showToast(PhoneNumberInputActivity.this, "Not legal mobile phone number");
                    }
                }
            }
        });
        // Picking a country here fills mCountryDto, whose code then overrides mCode at the next
        // submit.
        mChooseCountry.setOnClickListener(view -> CountryPickerFragment.newInstance(country -> {
            if (country.flag != 0) {
                mCountryFlag.setImageResource(country.flag);
                Bitmap bitmap = ((BitmapDrawable) mCountryFlag.getDrawable()).getBitmap();
                mCountryDto.setBitmap(bitmap);
            }
            mCountryCode.setText("+" + country.code);
            mCountryDto.setCode(country.code);
        }).show(getSupportFragmentManager(), "country"));
    }

    private Boolean isLegalNumber(String phone) {
        //todo confirm legal phone number
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reloads the picker's country data for the current locale, with the same zh/en split as
        // init().
        Configuration config = getResources().getConfiguration();
        if ("zh".equals(config.locale.getLanguage())){
            try {
                Country.load(this, com.sahooz.library.countrypicker.Language.SIMPLIFIED_CHINESE);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if ("en".equals(config.locale.getLanguage())){
            try {
                Country.load(this, com.sahooz.library.countrypicker.Language.ENGLISH);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
