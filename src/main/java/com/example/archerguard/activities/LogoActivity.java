/*
 * Runs the screen where the user picks a country and an interface language before going on to
 * phone-number input. init() sets everything up at creation: it places the language icon below the
 * status bar, marks the stored personal info as a first launch, loads country data in the locale's
 * language and opens a country picker that cannot be dismissed. The picked country is kept in
 * mCountryDto, which the next button turns into JSON and passes to PhoneNumberInputActivity.
 * Choosing a language from the popup menu recreates the activity, so init() runs again.
 */
package com.example.archerguard.activities;

import static android.content.ContentValues.TAG;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.archerguard.Entity.CountryDto;
import com.example.archerguard.Entity.PersonalInfoDTO;
import com.example.archerguard.R;
import com.example.archerguard.base.BaseActivity;
import com.example.archerguard.utils.ActivityCollectorUtils;
import com.example.archerguard.utils.GsonUtils;
import com.example.archerguard.utils.LanguageUtil;
import com.example.archerguard.utils.SharedPreferenceCacheUtils;
import com.example.archerguard.utils.SizeUtils;
import com.example.archerguard.utils.StatusBarUtils;
import com.example.archerguard.utils.ToastUtils;
import com.sahooz.library.countrypicker.Country;
import com.sahooz.library.countrypicker.CountryPickerFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.IOException;

import org.json.JSONException;

public class LogoActivity extends BaseActivity {

    private Button intoPhoneNumberInputBtn;
    private Intent intent;
    private ImageView languageChangeIv;
    private PopupMenu languageChangePm;

    /**
     * Personal info object from PersonalInfoDTO.getInstance(); init marks it as a first launch,
     * saves it under "LOCAL_INFO" and sets its language field.
     */
    private PersonalInfoDTO mPersonalInfoDTO;
    private ImageView mCountryFlag;
    private TextView mCountryCode;
    private LinearLayout mChooseCountry;
    /**
     * Country chosen in the picker; null until the first pick, after which every pick writes its
     * code, and its flag bitmap when one exists.
     */
    private CountryDto mCountryDto;

    private RxPermissions mRxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);

        init();
    }

    private void checkVersion() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            mRxPermissions = new RxPermissions(this);
            mRxPermissions.request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,//storage
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(granted -> {
                        if (granted) {
                            ToastUtils.showToast(LogoActivity.this,"已成功获取权限");
                        } else {
                            ToastUtils.showToast(LogoActivity.this,"未获取权限 " );
                        }
                    });
        }
    }

    /**
     * 初始化和注册监听
     * */

    private void init() {
        intoPhoneNumberInputBtn = findViewById(R.id.into_phone_number_input_btn);
        languageChangeIv = findViewById(R.id.lang_change_iv);

        // The status bar gets a transparent color, so the language icon below gets a top margin
        // that includes the status bar height.
        StatusBarUtils.setStatusBarStyle(getWindow(),true,false,Color.TRANSPARENT);
        RelativeLayout.LayoutParams params
                = new RelativeLayout.LayoutParams(languageChangeIv.getLayoutParams());
        // Top margin is the status bar height plus 10 dp, and the right margin is 10 dp; e.g. a 72
        // px status bar with 10 dp = 30 px gives a top margin of 102 px.
        params.setMargins(
                0,
                StatusBarUtils.getStatusBarHeight(this) + SizeUtils.dp2px(LogoActivity.this,10),
                SizeUtils.dp2px(LogoActivity.this,10),
                0);
        // Both end and right alignment are set; in left-to-right layouts they put the icon at the
        // same edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        languageChangeIv.setLayoutParams(params);

        mCountryFlag = findViewById(R.id.international_country_flag);
        mCountryCode = findViewById(R.id.international_country_code);

        mPersonalInfoDTO = PersonalInfoDTO.getInstance();

        SharedPreferenceCacheUtils instance = SharedPreferenceCacheUtils.getInstance();
        // PhoneNumberInputActivity reads this entry back with getPersonDTO("LOCAL_INFO"); the
        // language set further down happens after this save.
        mPersonalInfoDTO.setFirstLog(true);
        instance.savePersonalInfo("LOCAL_INFO", mPersonalInfoDTO);

        Configuration config = getResources().getConfiguration();
        // Only "zh" and "en" locales are handled: the picker's country list loads in simplified
        // Chinese or English before the picker is shown below, and any other language loads
        // nothing here and sets no language.
        if ("zh".equals(config.locale.getLanguage())) {
            updateLanguage(Language.Chinese);
            // IOException and JSONException from loading are only printed; init carries on and the
            // picker still opens.
            try {
                Country.load(this, com.sahooz.library.countrypicker.Language.SIMPLIFIED_CHINESE);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mPersonalInfoDTO.setLanguage(config.locale.getLanguage());

        } else if ("en".equals(config.locale.getLanguage())) {
            updateLanguage(Language.English);
            try {
                Country.load(this, com.sahooz.library.countrypicker.Language.ENGLISH);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mPersonalInfoDTO.setLanguage(config.locale.getLanguage());
        }

        // Opens the picker right away and makes it non-cancelable, so the user must pick a
        // country. mCountryDto is created here; the bitmap is set only when the country has a flag.
        CountryPickerFragment fragment = CountryPickerFragment.newInstance(country -> {
            mCountryDto = new CountryDto();
            if (country.flag != 0) {
                mCountryFlag.setImageResource(country.flag);
                // The flag drawable is cast to BitmapDrawable to get the bitmap that CountryDto
                // carries to the next screen; when flag is 0 the image view and the bitmap are
                // left unchanged.
                Bitmap bitmap = ((BitmapDrawable) mCountryFlag.getDrawable()).getBitmap();
                mCountryDto.setBitmap(bitmap);
            }
            // The label shows the dialing code with a plus, e.g. code 44 becomes "+44", while
            // CountryDto keeps the bare code.
            mCountryCode.setText("+" + country.code);
            mCountryDto.setCode(country.code);
        });
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), "country");
        mChooseCountry = findViewById(R.id.international_choose_country);
        // Later picks reuse the mCountryDto created by the first pick and overwrite its code, and
        // its bitmap when a flag exists.
        mChooseCountry.setOnClickListener(view -> CountryPickerFragment.newInstance(country -> {
            if (country.flag != 0) {
                mCountryFlag.setImageResource(country.flag);
                Bitmap bitmap = ((BitmapDrawable) mCountryFlag.getDrawable()).getBitmap();
                mCountryDto.setBitmap(bitmap);
            }
            mCountryCode.setText("+" + country.code);
            mCountryDto.setCode(country.code);
        }).show(getSupportFragmentManager(), "country"));

        intoPhoneNumberInputBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent(LogoActivity.this,PhoneNumberInputActivity.class);
                Bundle bundle = new Bundle();
                // The country travels as a JSON string under "key_country_dto", which
                // PhoneNumberInputActivity parses back in its init().
                bundle.putString("key_country_dto",GsonUtils.getJson(mCountryDto));
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        languageChangeIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A new PopupMenu is built from menu_language_change on each tap, anchored to the
                // language icon.
                languageChangePm = new PopupMenu(getApplicationContext(),languageChangeIv);
                getMenuInflater().inflate(R.menu.menu_language_change,languageChangePm.getMenu());

                languageChangePm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        // Any item other than the Chinese one is treated as English.
                        if (R.id.menu_language_change_ch==menuItem.getItemId()){
                            LanguageUtil.settingLanguage(LogoActivity.this,"Chinese");
                            updateLanguage(Language.Chinese);
                            mPersonalInfoDTO.setLanguage(config.locale.getLanguage());
                            ToastUtils.showToast(LogoActivity.this,"Chinese");
                            Log.e(TAG, "onMenuItemClick: Chinese" );
                        }else {
                            LanguageUtil.settingLanguage(LogoActivity.this,"English");
                            updateLanguage(Language.English);
                            mPersonalInfoDTO.setLanguage(config.locale.getLanguage());
                            ToastUtils.showToast(LogoActivity.this,"English");
                        }
                        // recreate() rebuilds the activity, so onCreate and init run again: the
                        // strings reload, firstLog is saved again and the country picker opens
                        // again.
                        recreate();
                        return false;
                    }
                });

                languageChangePm.show();

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reloads the picker's country data for the current locale, with the same zh/en split and
        // printed-only errors as init().
        Configuration config = getResources().getConfiguration();
        if ("zh".equals(config.locale.getLanguage())) {
            try {
                Country.load(this, com.sahooz.library.countrypicker.Language.SIMPLIFIED_CHINESE);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("en".equals(config.locale.getLanguage())) {
            try {
                Country.load(this, com.sahooz.library.countrypicker.Language.ENGLISH);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // ActivityCollectorUtils.finishAllActivity() is called after the default back handling.
        ActivityCollectorUtils.finishAllActivity();
    }
}
