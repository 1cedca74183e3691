/*
 * Lets the user change their nickname. The cached user info from SkipUtils fills the avatar,
 * nickname and phone fields. post() sends the trimmed nickname to the server and, on a 200 code,
 * writes the new name into that same cached object, saves it back through SkipUtils as JSON and
 * closes the screen.
 */
package com.cyvitra.aiyue.ui.my;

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
import com.hnkj.mylibrary.utils.ImageLoadUtils;
import com.hnkj.mylibrary.utils.JsonManager;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.entity.MyUserInfo;
import com.cyvitra.aiyue.utils.SkipUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 个人信息：修改昵称
 */
public class EditMyInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in afterCreate and reused in post(), so the saved copy keeps every field loaded
     * here and changes only the nickname.
     */
    private MyUserInfo userInfo;

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_edit_my_info;
    }

    private ImageView back_iv;
    private CircleImageView avatar;
    private EditText nickname;
    private TextView phone;
    private TextView post_tv;

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        initView();
        // Cached user info with data must be present, since its fields are dereferenced directly.
        userInfo = SkipUtils.getUserInfo();
        ImageLoadUtils.display(mContext, avatar, userInfo.getData().getAvatar());
        nickname.setText(userInfo.getData().getNickName());
        phone.setText(userInfo.getData().getPhone());
        back_iv.setOnClickListener(this);
        post_tv.setOnClickListener(this);
    }

    private void initView() {
        back_iv = findViewById(R.id.back_iv);
        avatar = findViewById(R.id.avatar);
        nickname = findViewById(R.id.nickname);
        phone = findViewById(R.id.phone);
        post_tv = findViewById(R.id.post_tv);
    }

    private void post() {
        // Trimmed, so "  Ann " is sent as "Ann" and input of only spaces counts as empty.
        final String s = nickname.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            Toast.makeText(mContext, "请输入昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpManager.post("/app/order/updateNickname", HttpManager.getMap("nickname", s), new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String msg) {
                try {
                    // The server message is shown for every response, success or not.
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    if (JsonManager.parseJson(response, ParentDoamin.class).getCode() == 200) {
                        userInfo.getData().setNickName(s);
                        // Persisting the whole object keeps the stored copy in step with what this
                        // screen showed.
                        SkipUtils.setUserInfo(JsonManager.toJson(userInfo));
                        finish();
                    }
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
            case R.id.post_tv:
                post();
                break;
        }
    }
}
