/*
 * Stores the running Application in a static field and sets HttpManager's base URL from resources
 * when the app starts, so later requests use it.
 */
package com.cyvitra.aiyue;

import android.app.Application;

import com.hnkj.mylibrary.http.request.HttpManager;

public class MyApplication extends Application {
    private static MyApplication context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        HttpManager.baseUrl = getString(R.string.base_url);
    }

    public static MyApplication getContext() {
        return context;
    }

    public static String getAppVersion() {
        // Any exception, such as one from a call made before onCreate has run, yields an empty
        // string.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
