/*
 * Signs the user in with phone and password: both fields must be non-empty after trimming, and
 * then the pair is posted to the login endpoint. A reply whose code is not 200 shows the server's
 * message. Otherwise the raw reply goes to SkipUtils, the token and user name go into
 * HttpManager's static fields, the Login object is posted on EventBus and the screen closes.
 */
package com.cyvitra.aiyue.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hnkj.mylibrary.entity.ParentDoamin;
import com.hnkj.mylibrary.http.request.HttpManager;
import com.hnkj.mylibrary.module.base.BaseActivity;
import com.hnkj.mylibrary.network.api.ApiException;
import com.hnkj.mylibrary.utils.JsonManager;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.entity.Login;
import com.cyvitra.aiyue.utils.SkipUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back_iv;
    private EditText phone;
    private EditText password;
    private TextView login_tv;

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        initView();
        back_iv.setOnClickListener(this);
        login_tv.setOnClickListener(this);
    }

    private void initView() {
        back_iv = findViewById(R.id.back_iv);
        phone = findViewById(R.id.phone);
        password = findViewById(R.id.password);
        login_tv = findViewById(R.id.login_tv);
    }

    private void login() {
        // Trimmed, so input of only spaces counts as empty.
        String p = phone.getText().toString().trim();
        String pwd = password.getText().toString().trim();
        if (TextUtils.isEmpty(p)) {
            Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpManager.post("/app/login", HttpManager.getMap("phone", p, "password", pwd), new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String msg) {
                // An exception anywhere in this block is caught and ignored, leaving the screen
                // open with no message.
                try {
                    // The reply is parsed twice, first as ParentDoamin for the code and only then
                    // as Login, so a failed login returns before the token fields are touched.
                    if (JsonManager.parseJson(response, ParentDoamin.class).getCode() != 200) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Login login = JsonManager.parseJson(response, Login.class);
                    SkipUtils.setLoginInfo(response);
                    // Set before the event is posted, so any subscriber reacting to the Login
                    // already finds the token and phone in HttpManager.
                    HttpManager.token = login.getData().getAccess_token();
                    HttpManager.phone = login.getData().getUser_name();
                    EventBus.getDefault().post(login);
                    finish();
                } catch (Exception e) {
                }
            }

            @Override
            public void onErrorResponse(ApiException e, String msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.login_tv:
                login();
                break;
        }
    }
}
