/*
 * Shows the signed-in user's avatar and name, lets the user choose one of three membership tiers
 * and creates a VIP order that opens the payment screen. afterCreate binds the views, fills the
 * header from SkipUtils.getUserInfo, wires the back, submit and agreement links, and then calls
 * Get. Get loads the tier list into vipList and only then makes the three tier rows clickable.
 * onClick records the chosen tier in vip_type and swaps the row backgrounds. post needs the
 * agreement checkbox ticked and vipList loaded, picks the matching list entry and posts its id to
 * createVip. Failures in either request are dropped without any message.
 */
package com.cyvitra.aiyue.ui.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hnkj.mylibrary.http.request.HttpManager;
import com.hnkj.mylibrary.module.base.BaseActivity;
import com.hnkj.mylibrary.network.api.ApiException;
import com.hnkj.mylibrary.utils.ImageLoadUtils;
import com.hnkj.mylibrary.utils.JsonManager;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.entity.MyUserInfo;
import com.cyvitra.aiyue.entity.OpenVipList;
import com.cyvitra.aiyue.entity.OrderPay;
import com.cyvitra.aiyue.ui.js.PayActivity;
import com.cyvitra.aiyue.utils.SkipUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class OpenVipActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back_iv;
    private TextView title_tv;
    private CircleImageView avatar;
    private TextView name;
    private TextView edit_my_info;
    private LinearLayout header_layout;
    private LinearLayout vip_1;
    private LinearLayout vip_2;
    private LinearLayout vip_3;
    private CheckBox checkbox;
    private TextView vip_xy_tv;
    private TextView ys_tv;
    private TextView post;
    /**
     * Tier number 1 to 3, mapped in post to list index vip_type - 1; it starts at 3, so submitting
     * without tapping a tier orders the third entry.
     */
    private int vip_type=3;

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        initView();
        // Any exception while reading the stored user info is swallowed, leaving the avatar and
        // name as the layout defines them.
        try {
            MyUserInfo userInfo = SkipUtils.getUserInfo();
            ImageLoadUtils.display(this,avatar,userInfo.getData().getAvatar());
            // TextUtils.isEmpty treats null and "" alike, so the phone number is shown whenever
            // the nickname is missing or blank.
            if(!TextUtils.isEmpty(userInfo.getData().getNickName())){
                name.setText(userInfo.getData().getNickName());
            }else{
                name.setText(userInfo.getData().getPhone());
            }
        }catch (Exception e){
        }
        back_iv.setOnClickListener(this);
        post.setOnClickListener(this);
        vip_xy_tv.setOnClickListener(this);
        ys_tv.setOnClickListener(this);
        // The tier rows get no listener here; Get attaches them once the list has parsed, so taps
        // before that do nothing.
        Get();
    }


    /**
     * Posts the base parameters from HttpManager.getMap to vipKindList. On an error response
     * vipList stays null, the tiers stay unclickable and post returns without a message.
     */
    private void Get() {
        Map<String, String> map = HttpManager.getMap();
        HttpManager.post("/app/order/vipKindList", map, new HttpManager.Responses() {
            @Override
            public void onResponse(String responses, String msg) {
                try {
                    // If parsing throws, the catch below skips the listener setup, so the tiers
                    // stay unclickable.
                    vipList = JsonManager.parseJson(responses, OpenVipList.class);
                    // 会员类型列表加载后才允许选择
                    vip_1.setOnClickListener(OpenVipActivity.this);
                    vip_2.setOnClickListener(OpenVipActivity.this);
                    vip_3.setOnClickListener(OpenVipActivity.this);
                }catch (Exception e){
                }
            }

            @Override
            public void onErrorResponse(ApiException error, String errorInfo) {
            }
        });
    }

    private void initView() {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        avatar = (CircleImageView) findViewById(R.id.avatar);
        name = (TextView) findViewById(R.id.name);
        edit_my_info = (TextView) findViewById(R.id.edit_my_info);
        header_layout = (LinearLayout) findViewById(R.id.header_layout);
        vip_1 = (LinearLayout) findViewById(R.id.vip_1);
        vip_2 = (LinearLayout) findViewById(R.id.vip_2);
        vip_3 = (LinearLayout) findViewById(R.id.vip_3);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        vip_xy_tv = (TextView) findViewById(R.id.vip_xy_tv);
        ys_tv = (TextView) findViewById(R.id.ys_tv);
        post = (TextView) findViewById(R.id.post);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_open_vip;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Each tier case gives the tapped row vip_bg_1 and the other two vip_bg_2, so exactly one
        // row looks selected.
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.post:
                post();
                break;
            case R.id.vip_1:
                vip_1.setBackgroundResource(R.drawable.vip_bg_1);
                vip_2.setBackgroundResource(R.drawable.vip_bg_2);
                vip_3.setBackgroundResource(R.drawable.vip_bg_2);
                vip_type=1;
                break;
            case R.id.vip_2:
                vip_2.setBackgroundResource(R.drawable.vip_bg_1);
                vip_1.setBackgroundResource(R.drawable.vip_bg_2);
                vip_3.setBackgroundResource(R.drawable.vip_bg_2);
                vip_type=2;
                break;
            case R.id.vip_3:
                vip_3.setBackgroundResource(R.drawable.vip_bg_1);
                vip_1.setBackgroundResource(R.drawable.vip_bg_2);
                vip_2.setBackgroundResource(R.drawable.vip_bg_2);
                vip_type=3;
                break;
            case R.id.vip_xy_tv:
                // The agreement links work only once the config is loaded; if getConfig returns
                // null, the tap does nothing.
                if(SkipUtils.getConfig()!=null){
                    String agreement = SkipUtils.getConfig().getData().getServiceAgreement();
                    YinXiZhengCeActivity.start(mContext,agreement,"会员服务协议");
                }
                break;
            case R.id.ys_tv:
                if(SkipUtils.getConfig()!=null){
                    String yinsi = SkipUtils.getConfig().getData().getPrivacyAgreement();
                    YinXiZhengCeActivity.start(mContext,yinsi,"隐私协议");
                }
                break;
        }
    }

    /**
     * Filled by Get and null until the tier list has loaded.
     */
    private OpenVipList vipList;

    private void post() {
        // The checkbox is checked before vipList, so an unticked box always gives the toast, even
        // while the list is still loading.
        if(!checkbox.isChecked()){
            Toast.makeText(this,"请勾选同意协议",Toast.LENGTH_LONG).show();
            return;
        }
        if(vipList==null){
            return;
        }
        OpenVipList.DataBean dataBean=null;
        // Worked case: vip_type 2 reads getData().get(1), the second tier.
        switch (vip_type){
            case 1:
                dataBean = vipList.getData().get(0);
                break;
            case 2:
                dataBean = vipList.getData().get(1);
                break;
            case 3:
                dataBean = vipList.getData().get(2);
                break;
        }

        // Since onClick only assigns 1, 2 or 3, this branch is reached only when the chosen list
        // entry itself is null.
        if(dataBean==null){
            Toast.makeText(this,"请选择会员充值类型",Toast.LENGTH_LONG).show();
            return;
        }

        // Unlike Get, this request starts from an empty map, and this code puts only vipKindId
        // into it.
        Map<String, String> map = new HashMap<>();
        map.put("vipKindId"  , dataBean.getId()+"");

        HttpManager.post("/app/order/createVip", map, new HttpManager.Responses() {
            @Override
            public void onResponse(String responses, String msg) {
                try {
                    OrderPay orderPay = JsonManager.parseJson(responses, OrderPay.class);
                    if(orderPay!=null){
                        // The amount is divided by 100.0f and turned into a string, e.g. 1990
                        // becomes "19.9", and is passed with the order id to the payment screen.
                        PayActivity.start(mContext,orderPay.getData().getId(),orderPay.getData().getAmount()/100.0f+"");
                    }
                }catch (Exception e){
                }
            }

            @Override
            public void onErrorResponse(ApiException error, String errorInfo) {
            }
        });
    }
}
