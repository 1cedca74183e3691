/*
 * Lists the user's favourites from /app/mechanic/myFavorites in a vertical RecyclerView. Each row
 * shows an avatar and a name, and its post_tv button posts that row's id to /app/mechanic/favorite
 * and then reloads the whole list. The adapter and the Get callback share one list instance, which
 * is refilled in place before the adapter is notified. afterCreate binds the views before building
 * the adapter, and builds the adapter before the first Get, because both later steps depend on the
 * earlier ones.
 */
package com.cyvitra.aiyue.ui.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hnkj.mylibrary.adapter.CommonAdapter;
import com.hnkj.mylibrary.adapter.ViewHolder;
import com.hnkj.mylibrary.http.request.HttpManager;
import com.hnkj.mylibrary.module.base.BaseActivity;
import com.hnkj.mylibrary.network.api.ApiException;
import com.hnkj.mylibrary.utils.ImageLoadUtils;
import com.hnkj.mylibrary.utils.JsonManager;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.entity.MyGZ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyGZActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected boolean isOccupyStatusBar() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_gz;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {

        // The order matters: setAdapter uses recyclerView from initView, and Get's callback
        // notifies the adapter that setAdapter creates.
        initView();
        setAdapter();
        back_iv.setOnClickListener(this);
        Get();
    }

    private CommonAdapter<MyGZ.DataBean> adapter;
    /**
     * The adapter keeps this same list, so it must be cleared and refilled rather than replaced,
     * or the adapter would go on showing the old list.
     */
    private List<MyGZ.DataBean> list = new ArrayList<>();

    private void setAdapter() {
        adapter = new CommonAdapter<MyGZ.DataBean>(mContext, R.layout.my_gz_list_item, list) {
            @Override
            public void convert(ViewHolder holder, MyGZ.DataBean myGZ) {
                ImageView imageView = holder.getView(R.id.avatar);
                ImageLoadUtils.display(mContext, imageView, myGZ.getAvatar());
                holder.setText(R.id.name, myGZ.getName());
                holder.setOnClickListener(R.id.post_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's id is posted with type "0". Rows are not removed locally; the
                        // list changes only when the following Get reloads it.
                        favorite(myGZ.getId());
                    }
                });
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    private void favorite(String id) {
        HttpManager.post("/app/mechanic/favorite", HttpManager.getMap("id", id, "type", "0"),
                new HttpManager.Responses() {
                    @Override
                    public void onResponse(String response, String msg) {
                        // The reply body is not read; any success reloads the full list. Failures
                        // are ignored, so the list stays as it was.
                        Get();
                    }

                    @Override
                    public void onErrorResponse(ApiException e, String msg) {

                    }
                });

    }

    private void Get() {

        HttpManager.post("/app/mechanic/myFavorites", new HashMap<String, Object>(),
                new HttpManager.Responses() {
                    @Override
                    public void onResponse(String response, String msg) {
                        try {
                            // If parsing throws, the list is untouched and the catch block only
                            // notifies the adapter again.
                            MyGZ myGZ = JsonManager.parseJson(response, MyGZ.class);
                            list.clear();
                            list.addAll(myGZ.getData());
                            adapter.notifyDataSetChanged();
                            // The empty placeholder follows the refreshed list. If parsing fails,
                            // both the list and the placeholder keep their previous state; a reply
                            // without data empties the list.
                            if (list.size() <= 0) {
                                no_data.setVisibility(View.VISIBLE);
                            } else {
                                no_data.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onErrorResponse(ApiException e, String msg) {

                    }
                });
    }

    private ImageView back_iv;
    private TextView title_tv;
    private RecyclerView recyclerView;
    private View no_data;

    private void initView() {
        back_iv = findViewById(R.id.back_iv);
        title_tv = findViewById(R.id.title_tv);
        recyclerView = findViewById(R.id.recyclerView);
        no_data = findViewById(R.id.no_data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
