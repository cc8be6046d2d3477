/*
 * Collects feedback text and posts it to the log endpoint with the cached token, then closes the
 * screen. A text watcher copies each edit into mFeedbackString, which the submit handler sends.
 * The back icon and the back text both just finish the activity. Submitting does not wait for a
 * reply: both callbacks are empty and the activity finishes right after enqueueing, so the user
 * sees no result either way.
 */
package com.example.archerguard.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.archerguard.Entity.BaseCallbackBean;
import com.example.archerguard.Entity.LogPostBody;
import com.example.archerguard.Entity.PersonalInfoDTO;
import com.example.archerguard.Interface.LogPostInterface;
import com.example.archerguard.R;
import com.example.archerguard.base.BaseActivity;
import com.example.archerguard.base.BaseRetrofit;
import com.example.archerguard.utils.KeyBoardUtils;
import com.example.archerguard.utils.LogUtils;
import com.example.archerguard.utils.SharedPreferenceCacheUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FeedbackPageActivity extends BaseActivity {

    /**
     * Stays null until the first edit, so submitting an untouched form builds the LogPostBody from
     * null.
     */
    private String mFeedbackString;
    private TextView mFeedbackBackText;
    private ImageView mFeedbackBackIcon;
    private Button mSubmitBtn;
    private EditText mFeedbackEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_page);
        // Views must be looked up before initListener attaches listeners to them.
        initViews();
        initListener();
    }

    private void initListener() {
        mFeedbackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the whole current text, not just the changed part, so the text as it
                // stands at submit time is what gets sent.
                mFeedbackString = s.toString();
                LogUtils.d(FeedbackPageActivity.this, "editText --- > " + mFeedbackString);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(FeedbackPageActivity.this, "button --- > " + mFeedbackString);
                // Hides the keyboard before the screen closes.
                KeyBoardUtils.hide(FeedbackPageActivity.this,  mFeedbackEditText);
                PersonalInfoDTO dto = SharedPreferenceCacheUtils.getInstance().getPersonDTO("LOCAL_INFO");
                LogPostBody body = new LogPostBody(mFeedbackString);
                Retrofit retrofit = BaseRetrofit.getMyInstance();
                retrofit.create(LogPostInterface.class).getCall("Bearer " + dto.getToken(), body).enqueue(new Callback<BaseCallbackBean>() {
                    @Override
                    public void onResponse(Call<BaseCallbackBean> call, Response<BaseCallbackBean> response) {

                    }

                    @Override
                    public void onFailure(Call<BaseCallbackBean> call, Throwable t) {

                    }
                });
                // Runs right after enqueue, before any reply arrives. The pending call still
                // completes, but its callbacks do nothing.
                FeedbackPageActivity.this.finish();
            }
        });
        mFeedbackBackIcon.setOnClickListener(v -> {
            finish();
        });
        mFeedbackBackText.setOnClickListener(v -> {
            finish();
        });
    }

    private void initViews() {
        mFeedbackEditText = findViewById(R.id.feedback_page_edit_text);
        mSubmitBtn = findViewById(R.id.feedback_page_btn);
        mFeedbackBackIcon = findViewById(R.id.feedback_page_navigation_bar_back_icon);
        mFeedbackBackText = findViewById(R.id.feedback_page_navigation_bar_back);
    }
}
