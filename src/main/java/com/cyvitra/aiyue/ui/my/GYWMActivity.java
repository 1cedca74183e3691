/*
 * Shows the app version from MyApplication under a fixed label and closes on the back button.
 */
package com.cyvitra.aiyue.ui.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.hnkj.mylibrary.module.base.BaseActivity;
import com.cyvitra.aiyue.MyApplication;
import com.cyvitra.aiyue.R;

/**
 * 关于我们
 */
public class GYWMActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_gywm;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.version_tv)).setText("版本号：" + MyApplication.getAppVersion());
        // Only the back view gets a listener; the version text above is set once when the screen
        // is created.
        findViewById(R.id.back_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) finish();
    }
}
