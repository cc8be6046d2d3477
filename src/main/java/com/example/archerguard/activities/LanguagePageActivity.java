/*
 * Lets the user choose Chinese or English and apply it. initView marks the language reported by
 * getCurrentLanguage; a tap on either row moves the check mark and records the choice. Save
 * applies the tapped language through updateLanguage and LanguageUtil, then finishes if it equals
 * the starting language, or opens HomePageActivity so the new language can take effect.
 */
package com.example.archerguard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.archerguard.R;
import com.example.archerguard.base.BaseActivity;
import com.example.archerguard.utils.LanguageUtil;
import com.example.archerguard.utils.LogUtils;

public class LanguagePageActivity extends BaseActivity {

    private TextView mSaveBtn;
    private TextView mBackBtn;
    private ImageView mBackView;

    private static final int RESULT_CODE = 1;
    private ImageView mSelectedLanguageView;

    private RelativeLayout mChineseLine;
    private RelativeLayout mEnglishLine;
    private ImageView mChineseSelected;
    private ImageView mEnglishSelected;
    /**
     * mCurrentLanguage is fixed when the page opens; mSelectedLanguage starts equal to it and
     * follows the rows tapped.
     */
    private Language mCurrentLanguage;
    private Language mSelectedLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_language_page);

        LogUtils.d(this, "" + getCurrentLanguage());

        initView();
        initListener();
    }

    private void initListener() {
        mChineseLine.setOnClickListener(v -> {
            mSelectedLanguageView = mChineseSelected;
            mSelectedLanguage = Language.Chinese;
            mEnglishSelected.setVisibility(View.GONE);
            mChineseSelected.setVisibility(View.VISIBLE);
        });

        mEnglishLine.setOnClickListener(v -> {
            mSelectedLanguageView = mEnglishSelected;
            mSelectedLanguage = Language.English;
            mChineseSelected.setVisibility(View.GONE);
            mEnglishSelected.setVisibility(View.VISIBLE);
        });

        mBackBtn.setOnClickListener(v -> finish());

        mBackView.setOnClickListener(v -> finish());

        // Save acts on the row last tapped, not on the check mark set at start: with no tap,
        // nothing is updated and the page just finishes.
        mSaveBtn.setOnClickListener(v -> {
            if (mSelectedLanguageView == mChineseSelected) {
                updateLanguage(Language.Chinese);
                LanguageUtil.settingLanguage(this, "Chinese");

            } else if (mSelectedLanguageView == mEnglishSelected) {
                updateLanguage(Language.English);
                mSelectedLanguage = Language.English;
                LanguageUtil.settingLanguage(this, "English");
            }

            // An unchanged choice closes the page; a changed one opens the home page without
            // finishing this one.
            if (mCurrentLanguage == mSelectedLanguage) {
                finish();
            } else {
                Intent intent = new Intent(this, HomePageActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        mChineseLine = findViewById(R.id.language_page_chinese_line);
        mEnglishLine = findViewById(R.id.language_page_english_line);
        mSaveBtn = findViewById(R.id.language_page_navigation_bar_save_btn);
        mBackBtn = findViewById(R.id.language_page_navigation_bar_back_btn);

        mBackView = findViewById(R.id.language_page_navigation_bar_back_icon);

        mChineseSelected = findViewById(R.id.language_page_chinese_selected_icon);
        mEnglishSelected = findViewById(R.id.language_page_english_selected_icon);

        mChineseSelected.setVisibility(View.GONE);
        mEnglishSelected.setVisibility(View.GONE);

        mCurrentLanguage = getCurrentLanguage();
        mSelectedLanguage = mCurrentLanguage;

        // Neither mark is shown if the current language is neither of the two.
        if (mCurrentLanguage == Language.Chinese) {
            mChineseSelected.setVisibility(View.VISIBLE);
        } else if (mCurrentLanguage == Language.English) {
            mEnglishSelected.setVisibility(View.VISIBLE);
        }
    }
}
