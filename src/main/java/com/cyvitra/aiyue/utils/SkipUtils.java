/*
 * Keeps the session in one private SharedPreferences file named "aiyue". Login, user info and
 * config are stored as the JSON strings the caller passes, while the location is turned into JSON
 * here with Gson. Each getter parses its key again on every call through get, so the next read
 * sees whatever a setter saved. isLogin builds on getLoginInfo and counts a session as live only
 * when the stored login carries a non-empty access token.
 */
package com.cyvitra.aiyue.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyvitra.aiyue.MyApplication;
import com.cyvitra.aiyue.entity.Login;
import com.cyvitra.aiyue.entity.MyAMapLocation;
import com.cyvitra.aiyue.entity.MyUserInfo;
import com.cyvitra.aiyue.entity.SysConfig;
import com.cyvitra.aiyue.ui.LoginActivity;
import com.google.gson.Gson;

/**
 * Keeps the login, user info, config (raw JSON as received) and the last location in SharedPreferences.
 */
public class SkipUtils {
    private static final Gson gson = new Gson();

    private static SharedPreferences sp() {
        return MyApplication.getContext().getSharedPreferences("aiyue", Context.MODE_PRIVATE);
    }

    private static void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * Returns null in three cases: the key was never written, it holds "", or its text fails to
     * parse. Callers cannot tell a missing value from a broken one.
     */
    private static <T> T get(String key, Class<T> c) {
        String json = sp().getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, c);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setLoginInfo(String json) {
        put("login", json);
    }

    public static Login getLoginInfo() {
        return get("login", Login.class);
    }

    public static void setUserInfo(String json) {
        put("user_info", json);
    }

    public static MyUserInfo getUserInfo() {
        return get("user_info", MyUserInfo.class);
    }

    public static void setConfig(String json) {
        put("config", json);
    }

    public static SysConfig getConfig() {
        return get("config", SysConfig.class);
    }

    public static void setLocation(MyAMapLocation location) {
        // A null location is written as "", which get treats as absent, so getLocation then
        // returns null.
        put("location", location == null ? "" : gson.toJson(location));
    }

    public static MyAMapLocation getLocation() {
        return get("location", MyAMapLocation.class);
    }

    public static boolean isLogin() {
        Login login = getLoginInfo();
        // Each link of the chain is checked, so a stored answer whose data or token is missing or
        // empty counts as logged out.
        return login != null && login.getData() != null && !TextUtils.isEmpty(login.getData().getAccess_token());
    }

    /** Same as isLogin(); when logged out it also opens the login screen. */
    public static boolean isLogin(Context context) {
        if (isLogin()) {
            return true;
        }
        context.startActivity(new Intent(context, LoginActivity.class));
        return false;
    }
}
