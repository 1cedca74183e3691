/*
 * Shows a static notice screen whose only behaviour is a back button that closes it.
 */
package com.cyvitra.aiyue.ui.js;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.hnkj.mylibrary.module.base.BaseActivity;
import com.cyvitra.aiyue.R;

/**
 * 预约须知 (text: R.string.xz_text in the layout)
 */
public class XZActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_xz;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        // The back view is looked up inline because no other code needs a field for it.
        findViewById(R.id.back_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) finish();
    }
}
