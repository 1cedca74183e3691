/*
 * Shows one provider's ratings. start puts the provider id into the intent under id, afterCreate
 * reads it back, binds a list to a RecyclerView and calls Get once, and Get posts the id to the
 * ratings endpoint and appends the parsed ratings to that list. Each row shows the score after a
 * label, then the text and the creation time.
 */
package com.cyvitra.aiyue.ui.js;

import android.content.Context;
import android.content.Intent;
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
import com.cyvitra.aiyue.entity.Evaluation;

import java.util.ArrayList;
import java.util.List;

/**
 * 技师评价
 */
public class EvaluationsActivity extends BaseActivity implements View.OnClickListener {

    private String id;
    private List<Evaluation.DataBean> list = new ArrayList<>();
    private CommonAdapter<Evaluation.DataBean> adapter;

    public static void start(Context mContext, String mechanicId) {
        Intent intent = new Intent(mContext, EvaluationsActivity.class);
        // afterCreate reads this same key; an intent without it leaves id null.
        intent.putExtra("id", mechanicId);
        mContext.startActivity(intent);
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_evaluations;
    }

    private ImageView back_iv;
    private RecyclerView recyclerView;

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        initView();
        // Read before Get runs below, because the request uses this field.
        id = getIntent().getStringExtra("id");
        adapter = new CommonAdapter<Evaluation.DataBean>(mContext, R.layout.text_list_item, list) {
            @Override
            public void convert(ViewHolder holder, Evaluation.DataBean bean) {
                // The integer score is appended as is, so 5 gives 评分：5.
                holder.setText(R.id.name, "评分：" + bean.getScore());
                holder.setText(R.id.text, bean.getContent());
                holder.setText(R.id.time, bean.getCreateTime());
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
        HttpManager.post("/app/mechanic/evaluations", HttpManager.getMap("id", id), new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String msg) {
                try {
                    // Appends without clearing, so calling Get again would repeat rows, and here
                    // it runs once per screen; if data is null, addAll throws and the caught
                    // exception leaves the list and view as they were.
                    list.addAll(JsonManager.parseJson(response, Evaluation.class).getData());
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
