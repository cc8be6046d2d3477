/*
 * Shows the privacy policy as one text built from two string resources, under a toolbar for
 * leaving the screen.
 */
package com.example.archerguard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.example.archerguard.R;
import com.example.archerguard.base.BaseActivity;

import java.text.MessageFormat;

public class PrivacyPolicyContextActivity extends BaseActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_context);
        toolbar = findViewById(R.id.activity_privacy_policy_context_tb);
        // Toolbar navigation calls onBackPressed(), so it acts like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView textView = findViewById(R.id.activity_privacy_policy_context_tv);
        // MessageFormat with "{0}{1}" joins the two string resources back to back, with no
        // separator.
        textView.setText(MessageFormat.format("{0}{1}"
                , getString(R.string.privacy_policy_context1)
                , getString(R.string.privacy_policy_context2)
        ));
    }
}
