/*
 * Lists the user's saved addresses and adds new ones. Get loads the full list from the server and
 * replaces the shared list field. Tapping add opens SelectMapLocationActivity under request code
 * 1, and a result with a district detail is posted to the save endpoint. Get then runs again so
 * the list shows the new entry.
 */
package com.cyvitra.aiyue.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hnkj.mylibrary.adapter.CommonAdapter;
import com.hnkj.mylibrary.adapter.ViewHolder;
import com.hnkj.mylibrary.http.request.HttpManager;
import com.hnkj.mylibrary.module.base.BaseActivity;
import com.hnkj.mylibrary.network.api.ApiException;
import com.hnkj.mylibrary.utils.JsonManager;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.entity.MyAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理
 */
public class MyAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Backing list shared with the adapter; Get replaces its contents rather than appending.
     */
    private List<MyAddress.DataBean> list = new ArrayList<>();
    private CommonAdapter<MyAddress.DataBean> adapter;

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_address;
    }

    private ImageView back_iv;
    private RecyclerView recyclerView;
    private TextView add_tv;

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        initView();
        adapter = new CommonAdapter<MyAddress.DataBean>(mContext, R.layout.text_list_item, list) {
            @Override
            public void convert(ViewHolder holder, MyAddress.DataBean bean) {
                // The detailed address is the main line, and city plus district form the secondary
                // line.
                holder.setText(R.id.name, bean.getDistrictDetail());
                holder.setText(R.id.text, bean.getCity() + bean.getDistrict());
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        back_iv.setOnClickListener(this);
        add_tv.setOnClickListener(this);
        Get();
    }

    private void initView() {
        back_iv = findViewById(R.id.back_iv);
        recyclerView = findViewById(R.id.recyclerView);
        add_tv = findViewById(R.id.add_tv);
    }

    private void Get() {
        // The request carries no parameters; the server decides whose addresses to return.
        HttpManager.post("/app/address/list", HttpManager.getMap(), new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String msg) {
                try {
                    MyAddress address = JsonManager.parseJson(response, MyAddress.class);
                    // Cleared on every load because the endpoint returns the whole list.
                    list.clear();
                    list.addAll(address.getData());
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // The adapter is refreshed even when something in the try throws, so it shows
                    // whatever the list holds at that point.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(ApiException e, String msg) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks, other request codes and picks without a district detail.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null
                || TextUtils.isEmpty(data.getStringExtra("district_detail"))) {
            return;
        }
        // Missing coordinates are sent as "0.0", from the default of 0 joined to an empty string.
        HttpManager.post("/app/address/save", HttpManager.getMap("city", data.getStringExtra("city"),
                "district", data.getStringExtra("district"), "districtDetail", data.getStringExtra("district_detail"),
                "latitude", data.getDoubleExtra("latitude", 0) + "", "longitude", data.getDoubleExtra("longitude", 0) + ""),
                new HttpManager.Responses() {
                    @Override
                    public void onResponse(String response, String msg) {
                        // Reloads on any response without checking its code, so the list shows
                        // whatever the server now holds.
                        Get();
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
            case R.id.add_tv:
                startActivityForResult(new Intent(mContext, SelectMapLocationActivity.class), 1);
                break;
        }
    }
}
