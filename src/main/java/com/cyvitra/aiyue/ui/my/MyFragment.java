/*
 * Profile screen: the header is drawn first from the cached user info and then refreshed from the
 * server each time the fragment resumes while logged in, or when a Login event is posted. The
 * server reply is cached through SkipUtils before the header is redrawn, and the click handlers
 * later read that cache. The login token and user name are copied into HttpManager's static fields
 * before each refresh. Clicks open the profile sub-screens, most of them only when
 * SkipUtils.isLogin(getContext()) passes. Sign-out clears the cached login and user info, the
 * HttpManager fields and the header after a confirmation dialog.
 */
package com.cyvitra.aiyue.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hnkj.mylibrary.http.request.HttpManager;
import com.hnkj.mylibrary.network.api.ApiException;
import com.hnkj.mylibrary.utils.ImageLoadUtils;
import com.hnkj.mylibrary.utils.JsonManager;
import com.cyvitra.aiyue.MyApplication;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.entity.Login;
import com.cyvitra.aiyue.entity.MyUserInfo;
import com.cyvitra.aiyue.utils.DialogUtil;
import com.cyvitra.aiyue.utils.SkipUtils;
import com.tencent.bugly.beta.Beta;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here because the fragment manager attaches it.
        // initView must fill the fields before onActivityCreated reads them.
        View view = inflater.inflate(R.layout.my_fragment_layout, container, false);
        initView(view);
        return view;
    }

    /**
     * These views are bound in initView from the inflated layout and are bound again whenever
     * onCreateView runs.
     */
    private CircleImageView avatar;
    private TextView name;
    private TextView edit_my_info;
    private LinearLayout header_layout;
    private TextView vip_tv;
    private View grxx;
    private View wdyhj;
    private View wdgz;
    private View xcgj;
    private View dzgl;
    private View gywm;
    private TextView login_out;
    private TextView gywm_tv;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gywm_tv.setText("关于我们(" + MyApplication.getAppVersion() + ")");
        // The cached profile is shown at once, before the network refresh in onResume. Any
        // exception while reading it leaves the header at its layout defaults.
        try {
            MyUserInfo myUserInfo = SkipUtils.getUserInfo();
            if (myUserInfo != null) {
                ImageLoadUtils.display(getContext(), avatar, myUserInfo.getData().getAvatar());
                // The nickname is shown when it is non-empty; a null or empty nickname falls back
                // to the phone number.
                if (!TextUtils.isEmpty(myUserInfo.getData().getNickName())) {
                    name.setText(myUserInfo.getData().getNickName());
                } else {
                    name.setText(myUserInfo.getData().getPhone());
                }
                edit_my_info.setText(myUserInfo.getData().getPhone());
                // VIP users get a disabled button, so its click handler cannot fire for them;
                // other users get an enabled one.
                if (myUserInfo.getData().isVip()) {
                    vip_tv.setText("已是VIP");
                    vip_tv.setEnabled(false);
                } else {
                    vip_tv.setText("立即开通");
                    vip_tv.setEnabled(true);
                }
            }
        } catch (Exception e) {

        }

        // The system config is fetched each time onActivityCreated runs, and the raw reply is
        // stored through SkipUtils.setConfig.
        Get();
        // Registration lasts as long as the fragment instance and is undone in onDestroy. EventBus
        // throws if the same subscriber registers twice, and this runs again when the view is
        // rebuilt.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        login_out.setOnClickListener(this);
        vip_tv.setOnClickListener(this);
        grxx.setOnClickListener(this);
        wdyhj.setOnClickListener(this);
        wdgz.setOnClickListener(this);
        xcgj.setOnClickListener(this);
        dzgl.setOnClickListener(this);
        gywm.setOnClickListener(this);
        header_layout.setOnClickListener(this);
        // The Handler is created on the calling thread, the main thread here. Bugly's auto upgrade
        // check is switched on 3000 ms after this point.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Beta.autoCheckUpgrade = true;
            }
        }, 3000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The token and phone are static on HttpManager and shared by every request made through
        // it. They are reloaded from the stored login before getUserInfo posts.
        if (SkipUtils.isLogin()) {
            HttpManager.token = SkipUtils.getLoginInfo().getData().getAccess_token();
            HttpManager.phone = SkipUtils.getLoginInfo().getData().getUser_name();
            getUserInfo();
        }

    }

    /**
     * The reply is parsed before it is cached. If parsing throws, setUserInfo is not reached and
     * the old cache and header stay in place. Error replies are ignored.
     */
    private void getUserInfo() {

        HttpManager.post("/app/order/myInfo", HttpManager.getMap(), new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String msg) {
                try {
                    MyUserInfo myUserInfo = JsonManager.parseJson(response, MyUserInfo.class);
                    // The raw reply is cached first, so that onClick's getUserInfo checks see the
                    // same data the header shows.
                    SkipUtils.setUserInfo(response);
                    ImageLoadUtils.display(getContext(), avatar, myUserInfo.getData().getAvatar());
                    if (!TextUtils.isEmpty(myUserInfo.getData().getNickName())) {
                        name.setText(myUserInfo.getData().getNickName());
                    } else {
                        name.setText(myUserInfo.getData().getPhone());
                    }
                    edit_my_info.setText(myUserInfo.getData().getPhone());
                    if (myUserInfo.getData().isVip()) {
                        vip_tv.setText("已是VIP");
                        vip_tv.setEnabled(false);
                    } else {
                        vip_tv.setText("立即开通");
                        vip_tv.setEnabled(true);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onErrorResponse(ApiException e, String msg) {

            }
        });
    }

    private void Get() {

        HttpManager.post("/app/sys/sysConfig", new HashMap<String, Object>(),
                new HttpManager.Responses() {
                    @Override
                    public void onResponse(String response, String msg) {
                        try {
                            SkipUtils.setConfig(response);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onErrorResponse(ApiException e, String msg) {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistration happens only here, so the subscription made in onActivityCreated lasts
        // through view recreations until the fragment is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread. Any posted Login triggers a fresh profile request; the event's
     * contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Login login) {
        getUserInfo();
    }

    private void initView(View view) {
        avatar = view.findViewById(R.id.avatar);
        name = view.findViewById(R.id.name);
        edit_my_info = view.findViewById(R.id.edit_my_info);
        header_layout = view.findViewById(R.id.header_layout);
        vip_tv = view.findViewById(R.id.vip_tv);
        grxx = view.findViewById(R.id.grxx);
        wdyhj = view.findViewById(R.id.wdyhj);
        wdgz = view.findViewById(R.id.wdgz);
        xcgj = view.findViewById(R.id.xcgj);
        dzgl = view.findViewById(R.id.dzgl);
        gywm = view.findViewById(R.id.gywm);
        login_out = view.findViewById(R.id.login_out);
        gywm_tv = view.findViewById(R.id.gywm_tv);
    }

    @Override
    public void onClick(View v) {
        // grxx and header_layout share one branch. Only wdyhj and gywm open without a login check.
        switch (v.getId()) {
            case R.id.grxx:
            case R.id.header_layout:
                // Opening the edit screen needs both a login and cached user info, so a login
                // whose profile fetch has not yet succeeded does nothing.
                if (SkipUtils.isLogin(getContext()) && SkipUtils.getUserInfo() != null) {
                    startActivity(new Intent(getContext(), EditMyInfoActivity.class));
                }
                break;
            case R.id.vip_tv:
                if (SkipUtils.isLogin(getContext()) && SkipUtils.getUserInfo() != null) {
                    // The VIP state is read from the cached user info rather than from the button,
                    // so it follows the last successful refresh.
                    if (!SkipUtils.getUserInfo().getData().isVip()) {
                        startActivity(new Intent(getContext(), OpenVipActivity.class));
                    } else {
                        Toast.makeText(getContext(), "您已是会员", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.wdyhj:
                startActivity(new Intent(getContext(), MyCouponActivity.class));
                break;
            case R.id.wdgz:
                if (SkipUtils.isLogin(getContext())) {
                    startActivity(new Intent(getContext(), MyGZActivity.class));
                }
                break;
            case R.id.xcgj:
                if (SkipUtils.isLogin(getContext())) {
                    startActivity(new Intent(getContext(), MyPhotoActivity.class));
                }
                break;
            case R.id.dzgl:
                if (SkipUtils.isLogin(getContext())) {
                    startActivity(new Intent(getContext(), MyAddressActivity.class));
                }
                break;
            case R.id.gywm:
                startActivity(new Intent(getContext(), GYWMActivity.class));
                break;
            case R.id.login_out:
                // Sign-out is offered only while logged in; otherwise the click goes no further
                // than the login check.
                if (SkipUtils.isLogin(getContext())) {
                    signOut();
                }
                break;
        }
    }

    /**
     * After confirmation, the stored login and user info are overwritten with empty strings, the
     * request token and phone are cleared, and the header goes back to the logged-out look.
     */
    private void signOut() {
        DialogUtil.showDialog(getContext(), "退出登录？", "取消", "确定", new DialogUtil.OnClick() {
            @Override
            public void onClick() {
                SkipUtils.setLoginInfo("");
                SkipUtils.setUserInfo("");
                HttpManager.token = null;
                HttpManager.phone = null;
                // The header goes back to the app logo and the logged-out name, matching what a
                // non-VIP, logged-out user sees.
                avatar.setImageResource(R.drawable.ic_logo);
                name.setText("未登录");
                edit_my_info.setText("");
                vip_tv.setText("立即开通");
                vip_tv.setEnabled(true);
            }
        });
    }
}
