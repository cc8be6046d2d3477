/*
 * Stores the running Application in a static field during onCreate, so code without a Context can
 * reach app resources.
 */
package com.example.archerguard.base;

import android.app.Application;
import android.util.Log;

public class BaseApplication extends Application {

    static BaseApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("TAG", "APP onCreate: ");
        application = this;
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static BaseApplication getApplication() {
        return application;
    }

}
