/*
 * Shows the message page layout, with BaseActivity's setup: hidden action bar, white status bar,
 * activity tracking and a loading dialog.
 */
package com.example.archerguard.fragments;

import android.os.Bundle;

import com.example.archerguard.R;
import com.example.archerguard.base.BaseActivity;

public class MessagePageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_page);
    }
}
