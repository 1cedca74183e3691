/*
 * Lists coupons in a RecyclerView and lets a signed-in user claim one. Get posts to the path from
 * listPath and replaces the shared list; each row's button calls receive, which shows the server's
 * message and reloads through Get so the button reflects the new received state. The adapter wraps
 * the same list field, so the list must be changed in place and followed by notifyDataSetChanged.
 */
package com.cyvitra.aiyue.ui.js;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hnkj.mylibrary.adapter.CommonAdapter;
import com.hnkj.mylibrary.adapter.ViewHolder;
import com.hnkj.mylibrary.http.request.HttpManager;
import com.hnkj.mylibrary.module.base.BaseActivity;
import com.hnkj.mylibrary.network.api.ApiException;
import com.hnkj.mylibrary.utils.JsonManager;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.entity.Coupon;
import com.cyvitra.aiyue.utils.SkipUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 领券中心 (MyCouponActivity lists the user's own coupons the same way)
 */
public class CouponsListActivity extends BaseActivity implements View.OnClickListener {

    private List<Coupon.DataBean> list = new ArrayList<>();
    private CommonAdapter<Coupon.DataBean> adapter;

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_coupons_list;
    }

    private ImageView back_iv;
    private RecyclerView recyclerView;

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        initView();
        adapter = new CommonAdapter<Coupon.DataBean>(mContext, R.layout.text_list_item, list) {
            @Override
            public void convert(ViewHolder holder, final Coupon.DataBean bean) {
                holder.setText(R.id.name, bean.getName());
                // Amounts are cents shown as floats: amount 500 and minimum 1000 give 5.0元
                // 满10.0元可用.
                holder.setText(R.id.text, bean.getAmount() / 100f + "元  满" + bean.getMinimum() / 100f + "元可用");
                holder.setText(R.id.time, "有效期至" + bean.getEndTime());
                TextView post_tv = holder.getView(R.id.post_tv);
                post_tv.setVisibility(View.VISIBLE);
                post_tv.setText(bean.isReceived() ? "已领取" : "领取");
                // A received coupon's button is disabled, so it cannot be claimed twice from this
                // screen.
                post_tv.setEnabled(!bean.isReceived());
                post_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request is sent only when SkipUtils.isLogin returns true for this
                        // context.
                        if (SkipUtils.isLogin(mContext)) {
                            receive(bean.getId());
                        }
                    }
                });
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

    private void receive(String id) {
        HttpManager.post("/app/coupon/receive", HttpManager.getMap("id", id), new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                // Reloads whatever the message says, since the reply here is not parsed.
                Get();
            }

            @Override
            public void onErrorResponse(ApiException e, String msg) {
            }
        });
    }

    /**
     * Protected, so a subclass can list from another endpoint while reusing the rest of the
     * screen.
     */
    protected String listPath() {
        return "/app/coupon/list";
    }

    private void Get() {
        HttpManager.post(listPath(), HttpManager.getMap(), new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String msg) {
                try {
                    Coupon coupon = JsonManager.parseJson(response, Coupon.class);
                    // Cleared before addAll, so if data is null the caught exception leaves an
                    // empty list; a reply that fails to parse throws earlier and keeps the old
                    // rows.
                    list.clear();
                    list.addAll(coupon.getData());
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Redraws in the error case too, so the view matches whatever the list now
                    // holds.
                    adapter.notifyDataSetChanged();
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
