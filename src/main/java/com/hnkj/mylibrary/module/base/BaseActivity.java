/*
 * Fixes the order of a screen's start-up. Subclasses supply a layout id and an afterCreate hook.
 * onCreate sets mContext, optionally makes the status bar translucent, sets the layout and then
 * calls afterCreate, so the views already exist when afterCreate runs.
 */
package com.hnkj.mylibrary.module.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

// Base of every screen: optional translucent status bar, content view, then afterCreate.
public abstract class BaseActivity extends FragmentActivity {
    protected Activity mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The translucent flag needs API 19, so older devices keep the normal status bar.
        if (isOccupyStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(getContentViewId());
        afterCreate(savedInstanceState);
    }

    protected boolean isOccupyStatusBar() {
        return false;
    }

    protected boolean isHasTitleLayout() {
        return false;
    }

    protected abstract int getContentViewId();

    protected abstract void afterCreate(@Nullable Bundle savedInstanceState);
}
