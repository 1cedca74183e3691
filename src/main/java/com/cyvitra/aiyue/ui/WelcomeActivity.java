/*
 * Shows the welcome layout, then starts MainActivity one second later and finishes itself.
 * Meanwhile it sets HttpManager.is_aiyue and, when SkipUtils.isLogin() reports a login, copies the
 * stored access token and user name into HttpManager's static token and phone fields.
 */
package com.cyvitra.aiyue.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.hnkj.mylibrary.http.request.HttpManager;
import com.hnkj.mylibrary.module.base.BaseActivity;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.utils.SkipUtils;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected boolean isOccupyStatusBar() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        // The launch is only posted here, so the HttpManager fields below are set in afterCreate
        // before the one-second delay ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(mContext, MainActivity.class));
                finish();
            }
        }, 1000L);

        HttpManager.is_aiyue = true;

        if (SkipUtils.isLogin()) {

            HttpManager.token = SkipUtils.getLoginInfo().getData().getAccess_token();
            HttpManager.phone = SkipUtils.getLoginInfo().getData().getUser_name();

        }
    }
}
