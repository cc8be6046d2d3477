/*
 * Shows the user agreement on a screen whose toolbar back arrow acts like the system back button.
 * The text is two string resources joined end to end.
 */
package com.example.archerguard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.example.archerguard.R;
import com.example.archerguard.base.BaseActivity;

import java.text.MessageFormat;

public class AgreementContextActivity extends BaseActivity {

    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_context);
        toolbar = findViewById(R.id.activity_agreement_context_tb);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView textView = findViewById(R.id.activity_agreement_context_tv);
        // With the pattern {0}{1}, the two strings are simply concatenated. They are passed as
        // arguments rather than as the pattern, so any quotes or braces inside them are shown
        // exactly as written.
        textView.setText(MessageFormat.format("{0}{1}", getString(R.string.context_user_agreement1), getString(R.string.context_user_agreement2)));
    }
}
