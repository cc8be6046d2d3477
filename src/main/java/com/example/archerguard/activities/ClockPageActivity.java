/*
 * Shows a calendar with a start-work button and an off-work button. Each button only shows a
 * toast, so pressing them sends and records nothing.
 */
package com.example.archerguard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.archerguard.R;
import com.example.archerguard.base.BaseActivity;
import com.example.archerguard.utils.ToastUtils;
import com.haibin.calendarview.CalendarView;

public class ClockPageActivity extends BaseActivity {

    private CalendarView mCalendarView;
    private Button mOffWorkBtn;
    private Button mWorkBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_page);
        // initView must run before initListener, because initListener attaches listeners to the
        // buttons that initView looks up.
        initView();
        initListener();
    }

    private void initListener() {
        mWorkBtn.setOnClickListener(v -> {
            ToastUtils.showToast(this, "点击了上班按钮");
        });
        mOffWorkBtn.setOnClickListener(v -> {
            ToastUtils.showToast(this, "点击了下班按钮");
        });
    }

    private void initView() {
        mWorkBtn = findViewById(R.id.clock_page_start_work_btn);
        mOffWorkBtn = findViewById(R.id.clock_page_off_work_btn);
        mCalendarView = findViewById(R.id.clock_page_calendar);
    }
}
