/*
 * Base for the app's activities. On creation it hides the action bar, colors the status bar white,
 * registers the activity with ActivityCollectorUtils and builds a loading dialog. Subclasses show
 * and hide that dialog through showDialog and dismissDialog. The activity is unregistered in
 * onDestroy.
 */
package com.example.archerguard.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.archerguard.R;
import com.example.archerguard.utils.ActivityCollectorUtils;
import com.example.archerguard.utils.TransparentStatusBar;

import java.util.Objects;

public abstract class BaseActivity extends AppCompatActivity {

    private AlertDialog dialog;
    public enum Language {
        Chinese, English, None;
    }
    /**
     * Static, so every activity reads and writes the same language value; it stays None until
     * updateLanguage is called.
     */
    private static BaseActivity.Language currentLanguage = BaseActivity.Language.None;

    public void updateLanguage(BaseActivity.Language language) {
        currentLanguage = language;
    }

    public BaseActivity.Language getCurrentLanguage() {
        return currentLanguage;
    }

    public void setSP(){

    }

    public void setDTO(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireNonNull throws if the theme provides no action bar, so this base needs a theme
        // that has one.
        Objects.requireNonNull(getSupportActionBar()).hide();
        setBarColor(R.color.white);
        ActivityCollectorUtils.addActivity(this);
        // The dialog is built here, so showDialog and dismissDialog work only after onCreate has
        // run.
        setDialog();
    }

    private void setDialog(){
        // Not cancelable, so back presses and outside taps leave it open; only dismissDialog
        // closes it.
        dialog = new AlertDialog.Builder(this).setCancelable(false).create();
        View view = View.inflate(this, R.layout.dialog_loading, null);
        dialog.setView(view);
    }

    public void showDialog(){
        dialog.show();
    }

    public void dismissDialog(){
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollectorUtils.removeActivity(this);
    }

    private void setBarColor(int color){
        TransparentStatusBar.setTransparentStatusBar(this, color);
    }
}
