/*
 * Shows the agreement screen that follows login: two ranges of the hint text, chosen by the device
 * locale, become tappable and open the agreement and privacy-policy screens. The floating button
 * moves on to the home page only once the checkbox is ticked. On Android 6.0 and later it also
 * asks for storage and location permissions on creation and reports the result in a toast.
 */
package com.example.archerguard.activities;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.example.archerguard.R;
import com.example.archerguard.base.BaseActivity;
import com.example.archerguard.utils.ToastUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Locale;

public class UserAgreementActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView textView;
    private FloatingActionButton fab;
    private CheckBox checkBox;
    private SpannableString spannablestring;
    private RxPermissions mRxPermissions;
    private Intent agreementIntent;
    private Intent privacyIntent;
    private Configuration config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);

        toolbar = findViewById(R.id.activity_user_agreement_tb);
        textView = findViewById(R.id.activity_user_agreement_tv);
        fab = findViewById(R.id.activity_user_agreement_fab);
        checkBox = findViewById(R.id.activity_user_agreement_cb);

        toolbar.setNavigationOnClickListener(view ->
                onBackPressed());

        config = getResources().getConfiguration();
        // Copies the layout's text so spans can be attached to it; the copy only reaches the
        // screen when it is set back on the view at the end of onCreate, after both spans are
        // added.
        spannablestring = new SpannableString(textView.getText());
        // Both intents are built once and reused by every tap on their span.
        agreementIntent = new Intent(this, AgreementContextActivity.class);
        privacyIntent = new Intent(this, PrivacyPolicyContextActivity.class);

        Log.e(TAG, "onCreate: 1" + config.locale );
        Log.e(TAG, "onCreate: 2" + Locale.CHINA);
        // 根据当前区域设置可点击的字体
        if (config.locale.equals(Locale.CHINA)) {
            // Offsets are character positions in the layout text with the end excluded, so 2 to 6
            // covers four characters; matching is exact, so a locale such as zh_TW or en_GB falls
            // through both branches and the text stays plain.
            setSpannableStringClick(2, 6, agreementIntent);
            setSpannableStringClick(7, 11, privacyIntent);
        } else if (config.locale.equals(Locale.US)) {
            // For en_US the two ranges are 13 to 27 and 32 to 46, fourteen characters each.
            setSpannableStringClick(13, 27, agreementIntent);
            setSpannableStringClick(32, 46, privacyIntent);
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unticked box only shows the disagree message and stays on this screen.
                if (!checkBox.isChecked()) {
                    ToastUtils.showToast(UserAgreementActivity.this,
                            getResources().getString(R.string.agreement_disagree));
                } else {
                    Intent intent =
                            new Intent(UserAgreementActivity.this,
                                    HomePageActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the
                    // home page does not return here or to the earlier login screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

            }
        });

        // Without LinkMovementMethod the ClickableSpan callbacks never receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setClickable(true);
        textView.setText(spannablestring);
        checkVersion();

    }

    /**
     * 对 SpannableString 进行特殊的点击设置
     * @param start 开始点击的位置
     * @param end 结束点击的位置
     * @param targetIntent 点击后要启动的页面
     */
    private void setSpannableStringClick(int start, int end, Intent targetIntent) {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either
        // edge; setSpan throws if end is past the text length, so the offsets must fit the
        // localized string.
        spannablestring.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Toast.makeText(UserAgreementActivity.this, "click", Toast.LENGTH_SHORT).show();
                if (targetIntent != null) {
                    startActivity(targetIntent);
                }
            }
        }, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 检查版本号
     */
    @SuppressLint("CheckResult")
    private void checkVersion() {
        // Below API 23 permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            //版本和Android 6.0以上，动态权限的申请
            mRxPermissions = new RxPermissions(this);
            // RxPermissions emits one boolean that is true only when all four permissions are
            // granted, so a partial grant lands in the else branch.
            mRxPermissions
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(grant -> {
                        if (grant) {
                            ToastUtils.showToast(this, "已成功获取权限");
                        } else {
                            ToastUtils.showToast(this, "未获取权限 ");
                        }
                    });

        }
    }
}
