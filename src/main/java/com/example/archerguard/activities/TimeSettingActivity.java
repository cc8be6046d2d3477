/*
 * Lets the user set two times of day on 24-hour pickers: the left one defaults to 18:00 and the
 * right one to 06:00. onCreate inflates the layout, then initView() finds the views and sets the
 * defaults before initListener() attaches the click handlers.
 */
package com.example.archerguard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.archerguard.R;
import com.example.archerguard.base.BaseActivity;

public class TimeSettingActivity extends BaseActivity {

    private TimePicker mLeftTimePicker;
    private TimePicker mRightTimePicker;
    private ImageView mBackIv;
    private TextView mBackTv;
    private Button mSaveBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_time);
        initView();
        initListener();

    }

    private void initListener() {
        // Save reads the hour and minute from both pickers, then closes the screen with finish().
        mSaveBtn.setOnClickListener(v -> {
            // getHour and getMinute, like setHour and setMinute in initView, are available from
            // API level 23.
            int leftHour = mLeftTimePicker.getHour();
            int leftMinute = mLeftTimePicker.getMinute();
            int rightHour = mRightTimePicker.getHour();
            int rightMinute = mRightTimePicker.getMinute();
            finish();
        });

        // The back icon and the back text both just finish() this screen.
        mBackIv.setOnClickListener(v -> finish());

        mBackTv.setOnClickListener(v -> finish());
    }

    private void initView() {
        mLeftTimePicker = findViewById(R.id.time_set_page_left_timepicker);
        mRightTimePicker = findViewById(R.id.time_set_page_right_timepicker);

        mBackIv = findViewById(R.id.time_set_page_back_icon);
        mBackTv = findViewById(R.id.time_set_page_back_text);

        mSaveBtn = findViewById(R.id.time_set_page_save_btn);

        mLeftTimePicker.setIs24HourView(true);
        mRightTimePicker.setIs24HourView(true);
        mLeftTimePicker.setHour(18);
        mLeftTimePicker.setMinute(0);
        mRightTimePicker.setHour(6);
        mRightTimePicker.setMinute(0);
    }
}
