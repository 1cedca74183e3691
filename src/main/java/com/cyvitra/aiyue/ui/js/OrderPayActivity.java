/*
 * Builds and submits an order for one technician and one service item, then hands off to payment.
 * The technician detail and service list arrive through start(), and the chosen item is the one
 * flagged with tag 1. The time comes in as an OrderPaySelectTime event on EventBus after
 * OrderPaySelectTimeActivity is opened. The address comes back through onActivityResult from
 * SelectMapLocationActivity under request code 1. post() requires both, sends createOrder, and on
 * success opens PayActivity and closes this screen.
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
import android.widget.Toast;

import com.hnkj.mylibrary.entity.ParentDoamin;
import com.hnkj.mylibrary.http.request.HttpManager;
import com.hnkj.mylibrary.module.base.BaseActivity;
import com.hnkj.mylibrary.network.api.ApiException;
import com.hnkj.mylibrary.utils.ImageLoadUtils;
import com.hnkj.mylibrary.utils.JsonManager;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.entity.JSDetail;
import com.cyvitra.aiyue.entity.OrderPay;
import com.cyvitra.aiyue.entity.OrderPaySelectTime;
import com.cyvitra.aiyue.ui.my.SelectMapLocationActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 确认订单
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener {

    private JSDetail detail;
    private JSDetail.DataBean.ServiceItemsBean item;
    /**
     * Selected service time, set only by onEvent; post() refuses to submit while it is empty.
     */
    private String time;
    /**
     * Address parts from the map picker; district_detail also serves as the "address chosen" flag
     * checked in post().
     */
    private String city, district, district_detail;
    /**
     * Stay 0 until an address is chosen.
     */
    private double latitude, longitude;

    public static void start(Context mContext, JSDetail detail, ArrayList<JSDetail.DataBean.ServiceItemsBean> serviceList) {
        Intent intent = new Intent(mContext, OrderPayActivity.class);
        intent.putExtra("detail", detail);
        intent.putExtra("serviceList", serviceList);
        mContext.startActivity(intent);
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_order_pay;
    }

    private ImageView back_iv;
    private CircleImageView avatar;
    private TextView name;
    private TextView service_name;
    private TextView price;
    private TextView time_tv;
    private TextView address_tv;
    private TextView post_tv;

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        initView();
        detail = (JSDetail) getIntent().getSerializableExtra("detail");
        // When several entries have tag 1 the last one wins; item is used right after without a
        // null check, so the list must contain at least one such entry.
        for (JSDetail.DataBean.ServiceItemsBean bean : (ArrayList<JSDetail.DataBean.ServiceItemsBean>) getIntent().getSerializableExtra("serviceList")) {
            if (bean.tag == 1) {
                item = bean;
            }
        }
        ImageLoadUtils.display(mContext, avatar, detail.getData().getAvatar());
        name.setText(detail.getData().getName());
        service_name.setText(item.getName());
        // onlinePrice is divided by 100 as a float, so 9900 is shown as "99.0元".
        price.setText(item.getOnlinePrice() / 100f + "元");
        back_iv.setOnClickListener(this);
        time_tv.setOnClickListener(this);
        address_tv.setOnClickListener(this);
        post_tv.setOnClickListener(this);
        // Registered after the views exist, since onEvent writes to time_tv; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        back_iv = findViewById(R.id.back_iv);
        avatar = findViewById(R.id.avatar);
        name = findViewById(R.id.name);
        service_name = findViewById(R.id.service_name);
        price = findViewById(R.id.price);
        time_tv = findViewById(R.id.time_tv);
        address_tv = findViewById(R.id.address_tv);
        post_tv = findViewById(R.id.post_tv);
    }

    /**
     * Delivered on the main thread, so updating the TextView here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderPaySelectTime selectTime) {
        time = selectTime.getTime();
        time_tv.setText(time);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the address_tv click; a result without a district_detail is
        // ignored and leaves any earlier address in place.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null
                && !TextUtils.isEmpty(data.getStringExtra("district_detail"))) {
            city = data.getStringExtra("city");
            district = data.getStringExtra("district");
            district_detail = data.getStringExtra("district_detail");
            // Missing coordinates fall back to 0.
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            if (!TextUtils.isEmpty(district_detail)) {
                address_tv.setText(city + district + district_detail);
            }
        }
    }

    private void post() {
        // The checks run in order, so with neither value set only the time prompt appears.
        if (TextUtils.isEmpty(time)) {
            Toast.makeText(mContext, "请选择时间", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(district_detail)) {
            Toast.makeText(mContext, "请选择地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // No amount is sent; the order is identified by technician id, service item id, time and
        // address.
        HttpManager.post("/app/order/createOrder", HttpManager.getMap("mechanicId", detail.getData().getId(),
                "serviceItemId", item.getId(), "serviceTime", time, "city", city, "district", district,
                "districtDetail", district_detail, "latitude", latitude + "", "longitude", longitude + ""), new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String msg) {
                try {
                    // The response is parsed twice: first as the generic envelope to check for
                    // code 200, then as OrderPay for the order data. Any other code shows the
                    // server message and keeps this screen open.
                    if (JsonManager.parseJson(response, ParentDoamin.class).getCode() != 200) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    OrderPay orderPay = JsonManager.parseJson(response, OrderPay.class);
                    // amount is divided by 100 and passed as a string, e.g. 9900 becomes "99.0".
                    PayActivity.start(mContext, orderPay.getData().getId(), orderPay.getData().getAmount() / 100f + "");
                    // Closing here means leaving payment does not return to this screen.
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
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered guard skips unregister for an instance that never reached the register
        // call in afterCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.time_tv:
                OrderPaySelectTimeActivity.start(mContext, detail);
                break;
            case R.id.address_tv:
                startActivityForResult(new Intent(mContext, SelectMapLocationActivity.class), 1);
                break;
            case R.id.post_tv:
                post();
                break;
        }
    }
}
