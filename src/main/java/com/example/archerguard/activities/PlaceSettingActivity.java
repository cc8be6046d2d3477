/*
 * Shows the place-setting layout; onCreate only sets the content view, with no listeners or state.
 */
package com.example.archerguard.activities;

import android.os.Bundle;

import com.example.archerguard.R;
import com.example.archerguard.base.BaseActivity;

/**
 * 地点设置UI
 * **/
public class PlaceSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_setting);
    }
}
