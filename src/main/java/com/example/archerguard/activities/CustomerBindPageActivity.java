/*
 * Lets a signed-in user type a numeric customer id and send it to scList/create to request a bind.
 * The click handler reads the cached personal info for the token, builds the request with the
 * shared Retrofit instance and reports the outcome by toast. It reports success only when the
 * reply body has code 1000. It reports failure for unparsable input, network errors and any other
 * reply.
 */
package com.example.archerguard.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.example.archerguard.Entity.BaseCallbackBean;
import com.example.archerguard.Entity.CustomerBindPostBody;
import com.example.archerguard.Interface.CustomerBindPostInterface;
import com.example.archerguard.R;
import com.example.archerguard.base.BaseActivity;
import com.example.archerguard.base.BaseRetrofit;
import com.example.archerguard.utils.SharedPreferenceCacheUtils;
import com.example.archerguard.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CustomerBindPageActivity extends BaseActivity {

    private Toolbar mCustomerBindTb;
    private EditText mCustomerBindEt;
    private Button mCustomerBindBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_bind);
        mCustomerBindTb = findViewById(R.id.customer_bind_tb);
        mCustomerBindEt = findViewById(R.id.customer_bind_et);
        mCustomerBindBtn = findViewById(R.id.customer_bind_btn);
        mCustomerBindTb.setNavigationOnClickListener(v -> {
            onBackPressed();
        });
        mCustomerBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field does nothing and shows no toast. Whitespace-only text passes this
                // check and then fails in parseLong, which shows the failure toast.
                if(mCustomerBindEt.getText().length() == 0) return;
                Retrofit mInstance = BaseRetrofit.getMyInstance();
                // An id that is not a decimal integer fitting in a long gets the failure toast.
                String id = mCustomerBindEt.getText().toString();
                long customerId;
                try {
                    // For example, "00123" parses to 123 and "-5" parses to -5, while "12a" or a
                    // 20-digit number throws.
                    customerId = Long.parseLong(id);
                } catch (NumberFormatException e) {
                    ToastUtils.showToast(CustomerBindPageActivity.this, getString(R.string.send_bind_info_failure));
                    return;
                }
                // The interface sends the token as given, so the Bearer prefix is added here.
                String token = "Bearer " + SharedPreferenceCacheUtils.getInstance().getPersonDTO("LOCAL_INFO").getToken();
                CustomerBindPostInterface anInterface = mInstance.create(CustomerBindPostInterface.class);
                // On Android, enqueue runs the request off the main thread and delivers both
                // callbacks on the main thread, so the toasts can be shown directly.
                anInterface.getCall(token, new CustomerBindPostBody(customerId)).enqueue(new Callback<BaseCallbackBean>() {
                    @Override
                    public void onResponse(Call<BaseCallbackBean> call, Response<BaseCallbackBean> response) {
                        // an unsuccessful HTTP response carries no body
                        if(response.body() == null || response.body().getCode() != 1000) {
                            ToastUtils.showToast(CustomerBindPageActivity.this, getString(R.string.send_bind_info_failure));
                            return;
                        }
                        Log.e("TAG", "onResponse: ");
                        Log.e("TAG", "onResponse: CustomerBindPostInterface success");
                        ToastUtils.showToast(CustomerBindPageActivity.this, getString(R.string.send_bind_info_success));
                    }

                    @Override
                    public void onFailure(Call<BaseCallbackBean> call, Throwable t) {
                        // This is reached for network or conversion errors. HTTP error statuses
                        // arrive in onResponse with a null body instead.
                        Log.e("TAG", "onFailure: " + t.getMessage());
                        Log.e("TAG", "onFailure: " + call.request());
                        Log.e("TAG", "onResponse: CustomerBindPostInterface failure");
                        ToastUtils.showToast(CustomerBindPageActivity.this, getString(R.string.send_bind_info_failure));
                    }
                });
            }
        });
    }
}
