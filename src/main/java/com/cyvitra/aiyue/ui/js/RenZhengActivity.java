/*
 * Shows a provider's certification details from the JSDetail passed to start: identity
 * verification status, a fixed certificate label, the qualification image when its URL is
 * non-empty, and the shop's license image. All reading sits in one try block, so a missing extra,
 * data or shop stops the filling at that point without crashing. The back button is wired after
 * the block, so it works either way.
 */
package com.cyvitra.aiyue.ui.js;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hnkj.mylibrary.module.base.BaseActivity;
import com.hnkj.mylibrary.utils.ImageLoadUtils;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.entity.JSDetail;

/**
 * 认证
 */
public class RenZhengActivity extends BaseActivity implements View.OnClickListener {

    private JSDetail detail;

    public static void start(Context mContext, JSDetail detail) {
        Intent intent = new Intent(mContext, RenZhengActivity.class);
        intent.putExtra("detail", detail);
        mContext.startActivity(intent);
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_ren_zheng;
    }

    private ImageView back_iv;
    private TextView title_tv;
    private TextView identityAuth;
    private TextView quaAuth;
    private ImageView qualification;
    private ImageView introduction;

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        initView();
        try {
            detail = (JSDetail) getIntent().getSerializableExtra("detail");
            JSDetail.DataBean dataBean = detail.getData();
            identityAuth.setText(dataBean.isIdentityAuth() ? "已认证" : "未认证");
            quaAuth.setText("资格证书");
            if (!TextUtils.isEmpty(dataBean.getQualification()))
                ImageLoadUtils.display(mContext, qualification, dataBean.getQualification());
            // Unlike the qualification image, the license URL gets no emptiness check; getShop()
            // must be non-null, or the catch ends the block here.
            ImageLoadUtils.display(mContext, introduction, dataBean.getShop().getLicenseUrl());
        } catch (Exception e) {

        }
        back_iv.setOnClickListener(this);
    }

    private void initView() {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        identityAuth = (TextView) findViewById(R.id.identityAuth);
        quaAuth = (TextView) findViewById(R.id.quaAuth);
        qualification = (ImageView) findViewById(R.id.qualification);
        introduction = (ImageView) findViewById(R.id.introduction);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.back_iv)finish();
    }
}
