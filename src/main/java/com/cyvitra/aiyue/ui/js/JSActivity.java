/*
 * Shows a paged two-column grid of technicians filtered by the JsType and city passed to start().
 * afterCreate reads those extras, sets the title, wires the adapter over the shared list field and
 * requests page 1. Pull-to-refresh resets the page to 1 and load-more increments it. Get appends
 * each response's entries to the list, clearing it first only for page 1. Each cell shows its
 * distance from the location held by SkipUtils, and a tap opens JSDetailActivity with the entry's
 * id.
 */
package com.cyvitra.aiyue.ui.js;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hnkj.mylibrary.adapter.CommonAdapter;
import com.hnkj.mylibrary.adapter.ViewHolder;
import com.hnkj.mylibrary.http.request.HttpManager;
import com.hnkj.mylibrary.module.base.BaseActivity;
import com.hnkj.mylibrary.network.api.ApiException;
import com.hnkj.mylibrary.utils.ImageLoadUtils;
import com.hnkj.mylibrary.utils.JsonManager;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.entity.HomeRecommend;
import com.cyvitra.aiyue.entity.JsType;
import com.cyvitra.aiyue.utils.DividerGridItemDecoration;
import com.cyvitra.aiyue.utils.LocationUtil;
import com.cyvitra.aiyue.utils.SkipUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 男/女/附近技师列表
 */
public class JSActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener, View.OnClickListener {

    /**
     * Read from the intent in afterCreate; its ordinal is sent as the "jsType" parameter, so
     * reordering the JsType constants changes what the server receives.
     */
    private JsType jsType;
    private String city;
    /**
     * Next page to request, 1-based; onRefresh resets it and onLoadmore advances it.
     */
    private int page = 1;
    /**
     * Backing list shared with the adapter; Get mutates it in place and then notifies the adapter.
     */
    private List<HomeRecommend.DataBean> list = new ArrayList<>();
    private CommonAdapter<HomeRecommend.DataBean> adapter;

    /**
     * Both extras are read back in afterCreate under these same keys, so the two places must stay
     * in step.
     */
    public static void start(Context mContext, JsType jsType, String city) {
        Intent intent = new Intent(mContext, JSActivity.class);
        intent.putExtra("jsType", jsType);
        intent.putExtra("city", city);
        mContext.startActivity(intent);
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_js;
    }

    private ImageView back_iv;
    private TextView title_tv;
    private SmartRefreshLayout srl;
    private RecyclerView recyclerView;

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        initView();
        // Must be set before the Get call at the end of this method, which dereferences jsType.
        jsType = (JsType) getIntent().getSerializableExtra("jsType");
        city = getIntent().getStringExtra("city");
        // men gives 男技师, women gives 女技师, and any other value, including null, falls through to
        // 附近技师.
        title_tv.setText(jsType == JsType.men ? "男技师" : jsType == JsType.women ? "女技师" : "附近技师");
        setAdapter();
        back_iv.setOnClickListener(this);
        srl.setOnRefreshListener(this);
        srl.setOnLoadmoreListener(this);
        Get(page);
    }

    private void initView() {
        back_iv = findViewById(R.id.back_iv);
        title_tv = findViewById(R.id.title_tv);
        srl = findViewById(R.id.srl);
        recyclerView = findViewById(R.id.recyclerView);
    }

    private void setAdapter() {
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // With two spans and these values, rows get no gap and the 30 px column gap is split 15 px
        // right of the first column and 15 px left of the second, with no outer padding.
        recyclerView.addItemDecoration(new DividerGridItemDecoration(0, 30, false));
        adapter = new CommonAdapter<HomeRecommend.DataBean>(mContext, R.layout.home_service_list_item, list) {
            @Override
            public void convert(ViewHolder holder, final HomeRecommend.DataBean data) {
                holder.setText(R.id.name, data.getName());
                holder.setText(R.id.text, "服务经验" + data.getServiceYear() + "年");
                ImageLoadUtils.display(mContext, (ImageView) holder.getView(R.id.img), data.getAvatar());
                ImageView video_gtf = holder.getView(R.id.video_gtf);
                // The GIF badge appears only when the entry has a video object with a non-empty
                // id; the else branch hides it again for recycled cells.
                if (data.getVideo() != null && !TextUtils.isEmpty(data.getVideo().getId())) {
                    video_gtf.setVisibility(View.VISIBLE);
                    Glide.with(mContext).asGif().load(R.drawable.home_video_gif).into(video_gtf);
                } else {
                    video_gtf.setVisibility(View.GONE);
                }
                // The coordinate is parsed as "longitude,latitude" to match getDistance's argument
                // order, and metres are divided by 1000, so 1234.5 m becomes "1.23km". Any
                // exception here, such as a malformed coordinate or no current location, skips
                // setting the distance text.
                try {
                    String[] split = data.getCoordinate().split(",");
                    float km = LocationUtil.getDistance(SkipUtils.getLocation().getLongitude(), SkipUtils.getLocation().getLatitude(),
                            Double.parseDouble(split[0]), Double.parseDouble(split[1])) / 1000f;
                    holder.setText(R.id.coordinate_tv, String.format("%.2fkm", km));
                } catch (Exception e) {
                }
                holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSDetailActivity.start(mContext, data.getId());
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void Get(final int page) {
        // Zero is sent for both coordinates when no location is available.
        double longitude = 0;
        double latitude = 0;
        if (SkipUtils.getLocation() != null) {
            longitude = SkipUtils.getLocation().getLongitude();
            latitude = SkipUtils.getLocation().getLatitude();
        }
        // The fixed size of 20 is also the threshold used below to decide whether more pages may
        // exist.
        Map<String, String> map = HttpManager.getMap("city", city, "page", page + "", "size", "20",
                "longitude", longitude + "", "latitude", latitude + "", "jsType", jsType.ordinal() + "");
        HttpManager.post("/app/mechanic/queryMechanicPage", map, new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String msg) {
                try {
                    HomeRecommend homeRecommend = JsonManager.parseJson(response, HomeRecommend.class);
                    // Only the first page replaces the list; later pages are appended.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(homeRecommend.getData());
                    adapter.notifyDataSetChanged();
                    // A full page of 20 keeps load-more enabled; a shorter page, e.g. 13 items,
                    // disables it as the last page.
                    srl.setEnableLoadmore(homeRecommend.getData().size() >= 20);
                } catch (Exception e) {
                    // On a parse failure the adapter is refreshed anyway, showing whatever the
                    // list holds at that point.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(ApiException e, String msg) {
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The spinner is dismissed immediately, not when the response arrives.
        refreshlayout.finishRefresh();
        page = 1;
        Get(page);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        refreshlayout.finishLoadmore();
        // The page number is advanced before the request, whatever its outcome.
        page++;
        Get(page);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) finish();
    }
}
