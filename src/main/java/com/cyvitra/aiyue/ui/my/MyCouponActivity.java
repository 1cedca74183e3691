package com.cyvitra.aiyue.ui.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.hnkj.mylibrary.adapter.CommonAdapter;
import com.hnkj.mylibrary.adapter.ViewHolder;
import com.hnkj.mylibrary.http.request.HttpManager;
import com.hnkj.mylibrary.module.base.BaseActivity;
import com.hnkj.mylibrary.network.api.ApiException;
import com.hnkj.mylibrary.utils.JsonManager;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.entity.Coupon;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券 (logged out, the backend's 401 has no data and the list stays empty)
 */
public class MyCouponActivity extends BaseActivity implements View.OnClickListener {

    private List<Coupon.DataBean> list = new ArrayList<>();
    private CommonAdapter<Coupon.DataBean> adapter;

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_coupon;
    }

    private ImageView back_iv;
    private RecyclerView recyclerView;

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        initView();
        adapter = new CommonAdapter<Coupon.DataBean>(mContext, R.layout.text_list_item, list) {
            @Override
            public void convert(ViewHolder holder, Coupon.DataBean bean) {
                holder.setText(R.id.name, bean.getName());
                holder.setText(R.id.text, bean.getAmount() / 100f + "元  满" + bean.getMinimum() / 100f + "元可用");
                holder.setText(R.id.time, "有效期至" + bean.getEndTime());
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        back_iv.setOnClickListener(this);
        Get();
    }

    private void initView() {
        back_iv = findViewById(R.id.back_iv);
        recyclerView = findViewById(R.id.recyclerView);
    }

    private void Get() {
        HttpManager.post("/app/coupon/mine", HttpManager.getMap(), new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String msg) {
                try {
                    list.addAll(JsonManager.parseJson(response, Coupon.class).getData());
                    adapter.notifyDataSetChanged();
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
        if (v.getId() == R.id.back_iv) finish();
    }
}
