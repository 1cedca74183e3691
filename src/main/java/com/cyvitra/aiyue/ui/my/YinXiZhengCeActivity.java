/*
 * Shows a block of text under a heading, such as a service or privacy agreement. Callers open it
 * through start, which passes the heading and body as intent extras. afterCreate reads both extras
 * and sets the heading only when it is non-empty. The body is the passed text, or the privacy
 * agreement from SkipUtils.getConfig when none was passed. The back arrow closes the screen.
 */
package com.cyvitra.aiyue.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hnkj.mylibrary.module.base.BaseActivity;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.utils.SkipUtils;

public class YinXiZhengCeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back_iv;
    private TextView title_tv;
    private RelativeLayout title_layout;
    private TextView text;
    private String content;
    private String title;

    /**
     * agreement becomes the body text and title the heading.
     */
    public static void start(Context mContext, String agreement, String title) {
        // The extra keys "title" and "content" must match the ones afterCreate reads.
        Intent intent = new Intent(mContext, YinXiZhengCeActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("content",agreement);
        mContext.startActivity(intent);
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        initView();
        content = getIntent().getStringExtra("content");
        title = getIntent().getStringExtra("title");
        // A null or empty title leaves the heading the layout defines.
        if(!TextUtils.isEmpty(title)){
            title_tv.setText(title);
        }
        if(!TextUtils.isEmpty(content)){
            text.setText(content);
        }else{
            // The fallback is always the privacy agreement, whatever was requested. For example, a
            // null service agreement passed with the heading "会员服务协议" shows the privacy text under
            // that heading. If the config is also null, the body stays as the layout defines it.
            if(SkipUtils.getConfig()!=null){
                String yinsi = SkipUtils.getConfig().getData().getPrivacyAgreement();
                text.setText(yinsi);
            }
        }
        back_iv.setOnClickListener(this);
    }

    private void initView() {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        text = (TextView) findViewById(R.id.text);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_yin_xi_zheng_ce;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        }
    }
}
