/*
 * Lets the user enter the SMS code for the phone number passed in the "number" extra and logs in
 * with it. A 60-second countdown starts when the screen opens and again on each resend; resend is
 * tappable only after it ends, and a failed resend request ends it early. Submitting posts the
 * phone and code to the login endpoint. A reply with data stores the returned token through
 * TokenUtils and the cached personal info, then asks for storage and location permissions. The
 * agreement screen opens if they are granted or if the device predates Android 6.0.
 */
package com.example.archerguard.activities;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.example.archerguard.Entity.CodeGetBody;
import com.example.archerguard.Entity.CodeGetCallbackBean;
import com.example.archerguard.Entity.LoginBody;
import com.example.archerguard.Entity.LoginCallBackBean;
import com.example.archerguard.Entity.PersonalInfoDTO;
import com.example.archerguard.Interface.CodeGetInterface;
import com.example.archerguard.Interface.LoginPostInterface;
import com.example.archerguard.R;
import com.example.archerguard.base.BaseActivity;
import com.example.archerguard.base.BaseRetrofit;
import com.example.archerguard.utils.ActivityCollectorUtils;
import com.example.archerguard.utils.LogUtils;
import com.example.archerguard.utils.SharedPreferenceCacheUtils;
import com.example.archerguard.utils.ToastUtils;
import com.example.archerguard.utils.TokenUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tbruyelle.rxpermissions2.RxPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VerificationCodeInputActivity extends BaseActivity {

    /**
     * Countdown length and tick interval in milliseconds, giving sixty one-second ticks.
     */
    private final long TOTAL_TIME = 60 * 1000;
    private final long ONCE_TIME = 1000;
    private TextView resendTimer;
    private TextView textView;
    private Toolbar toolbar;
    private FloatingActionButton fab;
    private EditText editText;
    /**
     * One timer instance serves the first countdown and every resend; onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code_input);

        init();
        setListener();
        // The number is appended after a plus sign to the layout's hint text and reused by each
        // resend request.
        phoneNumber = getIntent().getStringExtra("number");
        Log.e(TAG, "onCreate: "+phoneNumber );
        textView.setText(textView.getText().toString() + "+" + phoneNumber);
        // Resend starts disabled; only the timer's onFinish makes it tappable again.
        resendTimer.setClickable(false);
        countDownTimer.start();
    }

    /**
     * 初始化元素
     */
    private void init() {
        resendTimer = findViewById(R.id.activity_verification_code_resend_timer);
        textView = findViewById(R.id.activity_verification_code_hint_tv);
        toolbar = findViewById(R.id.activity_verification_code_input_tb);
        fab = findViewById(R.id.activity_verification_code_input_fab);
        editText = findViewById(R.id.activity_verification_code_input_et);
        countDownTimer = new CountDownTimer(TOTAL_TIME, ONCE_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 42,300 ms left shows 42.
                String second =
                        String.valueOf(millisUntilFinished / 1000);
                resendTimer.setText(getResources().getString(R.string.resend) + "  " + second);
            }

            @Override
            public void onFinish() {
                resendTimer.setText(R.string.resend);
                // Teal marks resend as available; the click handler turns it back to black.
                resendTimer.setTextColor(getResources().getColor(R.color.teal_200));
                resendTimer.setClickable(true);
            }
        };
    }

    /**
     * 设置监听
     */
    private void setListener() {
        resendTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(VerificationCodeInputActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                // The button can only be tapped after onFinish, so the timer is idle when start()
                // runs here. The toast appears before the request is sent; a failed request undoes it.
                resendTimer.setTextColor(getResources().getColor(R.color.black));
                countDownTimer.start();
                resendTimer.setClickable(false);
                // The request body carries only the phone number read in onCreate.
                CodeGetInterface cgi = BaseRetrofit.getMyInstance().create(CodeGetInterface.class);
                CodeGetBody body = new CodeGetBody();
                body.setPhone(phoneNumber);
                Call<CodeGetCallbackBean> call = cgi.getCall(body);
                call.enqueue(new Callback<CodeGetCallbackBean>() {
                    @Override
                    public void onResponse(Call<CodeGetCallbackBean> call, Response<CodeGetCallbackBean> response) {
                        // A missing body or any code other than 1000 is routed to onFailure with a
                        // null throwable, so rejected requests and network errors get the same
                        // handling.
                        if (response.body() == null || response.body().getCode() != 1000) {
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<CodeGetCallbackBean> call, Throwable t) {
                        // The code was not sent: say so and let resend be tapped again.
                        ToastUtils.showToast(VerificationCodeInputActivity.this, getString(R.string.request_failure));
                        countDownTimer.cancel();
                        // Calling onFinish directly after cancel restores the teal, tappable
                        // resend state at once instead of after the remaining countdown.
                        countDownTimer.onFinish();
                    }
                });
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //输入验证码是否有空
                if (editText.getText().length() != 0) {
                    //有加载圈
                    showDialog();
                    // 验证是否符合验证码规则
                    String code = editText.getText().toString();
                    if (isRightCode(code)) {
                        // The login body holds the typed code, the stored phone number and type 1.
                        Retrofit retrofit = BaseRetrofit.getMyInstance();
                        LoginPostInterface lpi = retrofit.create(LoginPostInterface.class);
                        LoginBody body = new LoginBody();
                        body.setCode(code);
                        body.setPhone(phoneNumber);
                        body.setType(1);
                        Call<LoginCallBackBean> call = lpi.getCall(body);
                        call.enqueue(new Callback<LoginCallBackBean>() {
                            @Override
                            public void onResponse(Call<LoginCallBackBean> call, Response<LoginCallBackBean> response) {
                                Log.e(TAG, "onResponse:111 LoginCallBack success");
                                Log.e(TAG, "onResponse: " + (response.body() == null));
                                // Each early return dismisses the loading dialog itself because
                                // the dismiss at the end of this method is not reached.
                                if (response.body() == null) {
                                    dismissDialog();
                                    return;
                                }
                                // Code 1004 gets a wrong-code toast and the user stays here to
                                // retry.
                                if (response.body().getCode() == 1004) {
                                    ToastUtils.showToast(VerificationCodeInputActivity.this, "Not right ver code");
                                    dismissDialog();
                                    return;
                                }
                                // Any other reply without data is a failure too.
                                if (response.body().getData() == null) {
                                    ToastUtils.showToast(VerificationCodeInputActivity.this, getString(R.string.request_failure));
                                    dismissDialog();
                                    return;
                                }
                                if (response.body() != null) {
                                    // The token is handed to TokenUtils and also written into the
                                    // cached personal info by saveLocalInfo.
                                    TokenUtils.setToken(response.body().getData().getToken());
                                    saveLocalInfo(response.body().getData().getToken());
                                }
                                Log.e(TAG, "onResponse: " + response.body().getData());
                                // Navigation happens inside the permission callback, so this call
                                // returns before the user answers, and the toast and dismiss below
                                // run right away.
                                checkVersion(response.body().getData().getCount());
                                ToastUtils.showToast(VerificationCodeInputActivity.this, "login success");
                                dismissDialog();
                            }

                            @Override
                            public void onFailure(Call<LoginCallBackBean> call, Throwable t) {
                                Log.e(TAG, "onFailure: LoginCallBack failure");
                                // Network failures only close the dialog; no message is shown.
                                dismissDialog();
                            }
                        });
                    }
                } else {
                    // An empty field sends nothing and shows no dialog.
                    ToastUtils.showToast(VerificationCodeInputActivity.this, "please input ver code");
                }

            }
        });
    }

    /**
     * 保存登陆信息
     * @param token 登录返回的令牌
     */
    private void saveLocalInfo(String token) {
        SharedPreferenceCacheUtils instance = SharedPreferenceCacheUtils.getInstance();
        // Read-modify-write: the object stored under LOCAL_INFO is loaded, only the login flag and
        // token are changed, and it is saved back under the same key with its other fields as they
        // were loaded.
        PersonalInfoDTO personDTO = instance.getPersonDTO("LOCAL_INFO");

        personDTO.setNeedLogin(false);
        personDTO.setToken(token);
        Log.e(TAG, "onResponse:3 " + personDTO);
        // This logs PersonalInfoDTO.getInstance(), not the personDTO edited above.
        LogUtils.d("onResponse:3 ", PersonalInfoDTO.getInstance().toString());
        instance.savePersonalInfo("LOCAL_INFO", personDTO);
    }

    /**
     * 检查手机的系统版本
     */
    @SuppressLint("CheckResult")
    private void checkVersion(int count) {
        RxPermissions mRxPermissions;
        // Below API 23 the runtime request is skipped and the agreement screen opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //版本和Android 6.0以上，动态权限的申请
            mRxPermissions = new RxPermissions(this);
            mRxPermissions
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(grant -> {
                        // True means all four permissions were granted, and only then does the
                        // agreement screen open.
                        if (grant) {
                            Intent intent = new Intent(this, UserAgreementActivity.class);
                            startActivity(intent);
                            ToastUtils.showToast(this, "已成功获取权限");
                        } else {
                            ToastUtils.showToast(this, "未获取权限 ");
                            // Refusing any permission closes every activity tracked by
                            // ActivityCollectorUtils, ending the login flow.
                            ActivityCollectorUtils.finishAllActivity();
                        }

                    });
        } else {
            startActivity(new Intent(this, UserAgreementActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick and onFinish no longer touch this activity's views after
        // it is destroyed.
        countDownTimer.cancel();
    }


    /**
     * 判断验证码是否符合规则，目前不做校验
     */
    private boolean isRightCode(String code) {
        return true;
    }
}
