/*
 * Drives the home screen: a banner carousel and a paged two-column grid of service providers,
 * filtered by three tabs and by the city label. onCreateView binds the views, and
 * onActivityCreated then wires listeners, seeds the city from the stored location, requests
 * permissions, loads page 1 and the banner, and registers for EventBus. Granting permissions
 * starts a single location fix. The fix arrives in onEvent, which stores it through SkipUtils and
 * reloads page 1. Get reads the shared fields page, type and the city label, and fills
 * serviceList, which the adapter displays.
 */
package com.cyvitra.aiyue.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.hnkj.mylibrary.adapter.CommonExtendAdapter;
import com.hnkj.mylibrary.adapter.ViewHolder;
import com.hnkj.mylibrary.http.request.HttpManager;
import com.hnkj.mylibrary.network.api.ApiException;
import com.hnkj.mylibrary.system.permission.Acp;
import com.hnkj.mylibrary.system.permission.AcpListener;
import com.hnkj.mylibrary.system.permission.AcpOptions;
import com.hnkj.mylibrary.utils.ImageLoadUtils;
import com.hnkj.mylibrary.utils.JsonManager;
import com.hnkj.mylibrary.widgets.MyRecyclerView;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.dialog.SecectJsDqDialog;
import com.cyvitra.aiyue.entity.Banner;
import com.cyvitra.aiyue.entity.HomeRecommend;
import com.cyvitra.aiyue.entity.JsType;
import com.cyvitra.aiyue.entity.MyAMapLocation;
import com.cyvitra.aiyue.ui.js.CouponsListActivity;
import com.cyvitra.aiyue.ui.js.JSActivity;
import com.cyvitra.aiyue.ui.js.JSDetailActivity;
import com.cyvitra.aiyue.utils.DialogUtil;
import com.cyvitra.aiyue.utils.DividerGridItemDecoration;
import com.cyvitra.aiyue.utils.LocationUtil;
import com.cyvitra.aiyue.utils.SkipUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own refresh, load-more and click listener, so one onClick switch handles the tabs,
 * buttons and city label.
 */
public class HomeFragment extends Fragment implements OnRefreshListener, OnLoadmoreListener, View.OnClickListener {
    private LinearLayout video_list_layout, tj_list_layout, rq_list_layout, women_js, men_js;
    private TextView video_list_tv, tj_list_tv, rq_list_tv, position;
    private View video_list_line, tj_list_line, rq_list_line;
    private BGABanner banner;
    private MyRecyclerView recyclerView;
    private SmartRefreshLayout srl;
    /**
     * page is the 1-based page last requested. type selects the tab filter used by Get: 0 is the
     * video tab, 1 is the rq tab and 2 is the tj tab. Its default of 0 makes the first load send
     * ignoreVideo=true.
     */
    private int page, type;
    CommonExtendAdapter<HomeRecommend.DataBean> serviceAdapter;

    /**
     * The adapter displays this list. Get's reply clears and refills it in place and then
     * notifies, so it must stay the same instance the adapter was built with.
     */
    List<HomeRecommend.DataBean> serviceList = new ArrayList<>();
    private ImageView linjuan;
    private ImageView kefu;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.home_fragment_layout, container, false);
        initView(view);
        return view;
    }

    /**
     * Only looks up views. Every field that onActivityCreated and the callbacks touch is assigned
     * here, so this must run before them.
     */
    private void initView(View view) {
        position = view.findViewById(R.id.position);//城市
        banner = view.findViewById(R.id.banner);
        women_js = view.findViewById(R.id.women_js);
        men_js = view.findViewById(R.id.men_js);
        linjuan = view.findViewById(R.id.linjuan);//领卷中心
        kefu = view.findViewById(R.id.kefu);
        recyclerView = view.findViewById(R.id.recyclerView);
        srl = view.findViewById(R.id.srl);

        video_list_tv = view.findViewById(R.id.video_list_tv);
        video_list_line = view.findViewById(R.id.video_list_line);
        video_list_layout = view.findViewById(R.id.video_list_layout);
        tj_list_tv = view.findViewById(R.id.tj_list_tv);
        tj_list_line = view.findViewById(R.id.tj_list_line);
        tj_list_layout = view.findViewById(R.id.tj_list_layout);
        rq_list_tv = view.findViewById(R.id.rq_list_tv);
        rq_list_line = view.findViewById(R.id.rq_list_line);
        rq_list_layout = view.findViewById(R.id.rq_list_layout);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter has to exist before Get is called, because Get's reply notifies it.
        setAdapter();
        srl.setOnRefreshListener(this);
        srl.setOnLoadmoreListener(this);

        video_list_layout.setOnClickListener(this);
        tj_list_layout.setOnClickListener(this);
        rq_list_layout.setOnClickListener(this);
        men_js.setOnClickListener(this);
        women_js.setOnClickListener(this);
        linjuan.setOnClickListener(this);
        kefu.setOnClickListener(this);
        position.setOnClickListener(this);
        // If reading the stored location throws, the city label keeps its layout text.
        try {
            MyAMapLocation location = SkipUtils.getLocation();
            if (location != null) {
                position.setText(location.getCity());
            }
        } catch (Exception e) {
        }
        // A location fix starts only from this request's granted callback, through setLoc.
        requestAllPermissions();
        page = 1;
        // The first load sends whatever the city label holds. If no location is stored yet, the
        // city may be empty and the coordinates are 0, and onEvent reloads once a fix arrives.
        Get(page);
        getBanneer();
        // This runs again when the view is rebuilt, while the registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void setAdapter() {
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(0, 30, false));
        // Binds one provider per cell: name, years of service, avatar, distance, video marker and
        // a click to the detail screen.
        serviceAdapter = new CommonExtendAdapter<HomeRecommend.DataBean>(getContext(), R.layout.home_service_list_item, serviceList) {
            @Override
            public void convert(ViewHolder holder, HomeRecommend.DataBean data) {
                holder.setText(R.id.name, data.getName());
                holder.setText(R.id.text, "服务经验" + data.getServiceYear() + "年");
                ImageView img = (ImageView) holder.getView(R.id.img);
                Glide.with(mContext).load(data.getAvatar()).into(img);
                TextView coordinate_tv = (TextView) holder.getView(R.id.coordinate_tv);
                ImageView video_gtf = (ImageView) holder.getView(R.id.video_gtf);
                // The animated marker is loaded for every row. The block below decides whether it
                // is shown.
                Glide.with(mContext).asGif().load(R.drawable.home_video_gif).into(video_gtf);
                // Any exception in this block, such as a coordinate with no comma or a non-numeric
                // part, skips the rest of it, including the video marker step.
                try {
                    if (SkipUtils.getLocation() != null) {
                        double longitude = SkipUtils.getLocation().getLongitude();
                        double latitude = SkipUtils.getLocation().getLatitude();
                        // The coordinate is read as "longitude,latitude", matching the argument
                        // order given to getDistance: own longitude and latitude, then the item's.
                        String[] split = data.getCoordinate().split(",");
                        // getDistance's result is divided by 1000, and the text below labels it
                        // km.
                        double distance = LocationUtil.getDistance(longitude, latitude, Double.parseDouble(split[0]), Double.parseDouble(split[1])) / 1000f;
                        String s = distance + "";
                        // Cuts to at most two decimals by string, without rounding. For example,
                        // 1.2389 gives parts "1" and "2389" and shows "1.23km", while 0.5 stays
                        // "0.5km".
                        String[] parts = s.split("[.]");//截取int和doule
                        String distanceKm;
                        if (parts[1].length() > 2) {
                            distanceKm = parts[0] + "." + parts[1].substring(0, 2);
                        } else {
                            distanceKm = parts[0] + "." + parts[1];
                        }
                        coordinate_tv.setText(distanceKm + "km");
                    }
                    // The marker shows only when the item carries a video with a non-empty id.
                    if (data.getVideo() != null && !TextUtils.isEmpty(data.getVideo().getId())) {
                        video_gtf.setVisibility(View.VISIBLE);
                    } else {
                        video_gtf.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
                holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSDetailActivity.start(HomeFragment.this.getContext(), data.getId());
                    }
                });
            }
        };
        recyclerView.setAdapter(serviceAdapter);
    }

    /**
     * Requested together at startup. ACCESS_FINE_LOCATION is listed twice.
     */
    private String[] permissions = {Manifest.permission.READ_PHONE_STATE
            , Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WAKE_LOCK, Manifest.permission.CALL_PHONE};

    /**
     * Denial does nothing, so no location fix is started, and the list keeps using the label city
     * and coordinates 0,0.
     */
    private void requestAllPermissions() {//申请全部权限
        Acp acp = Acp.getInstance(getActivity());
        acp.request(new AcpOptions.Builder()
                        .setPermissions(permissions)
                        .setDeniedDialogState(true)
                        .setCloseBtnState(false)
                        .setDeniedMessage(getString(R.string.read_location_state))
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        //赋予了权限
                        setLoc();
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        //拒绝了权限
                    }
                });
    }

    /**
     * Returns true only when the GPS provider is enabled and fine location is granted (below API
     * 23 the provider check alone suffices). When GPS is off, it shows a toast, opens the system
     * location settings and returns false.
     */
    private boolean getPermissions() {//查看权限
        LocationManager alm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int checkSelfPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            } else {
                return true;
            }
            return false;
        } else {
            Toast.makeText(getActivity(), "请开启定位功能", Toast.LENGTH_SHORT).show();
            Intent i = new Intent();
            i.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(i);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The isLocation guard means at most one fix is requested per fragment instance, even if
     * permissions are granted again.
     */
    public void setLoc() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && !isLocation) {
            LocationUtil.getLocation(getContext());//获取定位信息
            isLocation = true;
        }
    }

    /**
     * Set once a fix has been requested and never reset.
     */
    private boolean isLocation = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AMapLocation location) {
        try {
            // The label is updated first. If a later step throws, the location is not stored and
            // no reload happens.
            position.setText(location.getCity());
            MyAMapLocation myAMapLocation = new MyAMapLocation();
            myAMapLocation.setLatitude(location.getLatitude());
            myAMapLocation.setLongitude(location.getLongitude());
            myAMapLocation.setProvince(location.getProvince());
            myAMapLocation.setCity(location.getCity());
            myAMapLocation.setDistrict(location.getDistrict());
            myAMapLocation.setStreet(location.getStreet());
            myAMapLocation.setStreetNum(location.getStreetNum());
            SkipUtils.setLocation(myAMapLocation);
            page = 1;
            Get(page);
        } catch (Exception e) {

        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The indicator is closed at once, before the reply arrives.
        refreshlayout.finishRefresh();
        page = 1;
        Get(page);
    }

    /**
     * The page parameter hides the field. The callbacks below compare the two to tell this request
     * apart from the current page.
     */
    private void Get(int page) {
        // With no stored location, 0,0 is sent.
        double longitude = 0;
        double latitude = 0;
        if (SkipUtils.getLocation() != null) {
            longitude = SkipUtils.getLocation().getLongitude();
            latitude = SkipUtils.getLocation().getLatitude();
        }
        Map<String, String> map = new HashMap<>();
        // The city comes from the label, so picking a region in selectDq or receiving a fix
        // changes the next query.
        map.put("city", position.getText().toString().trim());
        map.put("page", String.valueOf(page));
        map.put("size", "20");
        map.put("longitude", longitude + "");
        map.put("latitude", latitude + "");
        // type 0 sends ignoreVideo=true, type 1 sends false, and type 2 sends false plus sort=4.
        // Any other value sends neither key.
        switch (type) {
            case 0:
                map.put("ignoreVideo", true + "");
                break;
            case 1:
                map.put("ignoreVideo", false + "");
                break;
            case 2:
                map.put("ignoreVideo", false + "");
                map.put("sort", "4");
                break;
        }
        // Captured at send time for the check in onResponse.
        final int sentType = type;
        HttpManager.post("/app/mechanic/queryMechanicPage", map, new HttpManager.Responses() {
            @Override
            public void onResponse(String result, String msg) {
                // A late reply for a tab that is no longer selected is dropped.
                if (sentType != type) {
                    return;
                }
                try {
                    HomeRecommend homeRecommend = JsonManager.parseJson(result, HomeRecommend.class);
                    // Uses the requested page, not the field, so a page-1 reply replaces the list
                    // and any later page appends.
                    if (page == 1) {
                        serviceList.clear();
                    }
                    serviceList.addAll(homeRecommend.getData());
                    serviceAdapter.notifyDataSetChanged();
                    // With a page size of 20, load-more stays on unless a reply has fewer than 2
                    // items. For example, a reply of 1 item turns it off, while 5 items still
                    // allow one more request.
                    if (homeRecommend.getData().size() < 2) {
                        srl.setEnableLoadmore(false);
                    } else {
                        srl.setEnableLoadmore(true);
                    }
                } catch (Exception e) {
                    // If parsing fails, the list is left as it was and only redrawn.
                    serviceAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(ApiException error, String msg) {
                // A failed load-more steps the page back, so the next load-more asks for it again.
                if (page > 1 && page == HomeFragment.this.page) {
                    HomeFragment.this.page--;
                }
            }
        });
    }

    /**
     * Fetches the banner image URLs and builds one inflated ImageView per URL.
     */
    private void getBanneer() {
        HttpManager.post("/app/mechanic/banner", HttpManager.getMap(), new HttpManager.Responses() {
            @Override
            public void onResponse(String result, String msg) {
                try {
                    Banner banner = JsonManager.parseJson(result, Banner.class);
                    List<View> views = new ArrayList<>();
                    List<String> data = banner.getData();
                    for (String url : data) {
                        ImageView imageView = (ImageView) View.inflate(getActivity(), R.layout.home_banner_item, null);
                        ImageLoadUtils.display(getContext(), imageView, url);
                        views.add(imageView);
                    }
                    // Autoplay only when there is more than one image. With one image or none, the
                    // carousel is still set but stays still.
                    HomeFragment.this.banner.setAutoPlayAble(data.size() > 1);
                    // The URL list is passed as the models alongside the views, and no tips are
                    // given.
                    HomeFragment.this.banner.setData(views, data, null);

                } catch (Exception e) {

                }
            }

            @Override
            public void onErrorResponse(ApiException error, String msg) {

            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The indicator closes at once. page is incremented before the request, and
        // onErrorResponse steps it back if the request fails.
        refreshlayout.finishLoadmore();
        page++;
        Get(page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_list_layout:
                video_list_tv.setTextColor(Color.parseColor("#ff864ae6"));
                video_list_line.setVisibility(View.VISIBLE);

                tj_list_tv.setTextColor(Color.parseColor("#333330"));
                tj_list_line.setVisibility(View.INVISIBLE);

                rq_list_tv.setTextColor(Color.parseColor("#333330"));
                rq_list_line.setVisibility(View.INVISIBLE);

                // The video tab maps to type 0, which sends ignoreVideo=true.
                type = 0;
                page = 1;
                Get(page);
                break;
            case R.id.tj_list_layout:
                tj_list_tv.setTextColor(Color.parseColor("#ff864ae6"));
                tj_list_line.setVisibility(View.VISIBLE);

                video_list_tv.setTextColor(Color.parseColor("#333330"));
                video_list_line.setVisibility(View.INVISIBLE);

                rq_list_tv.setTextColor(Color.parseColor("#333330"));
                rq_list_line.setVisibility(View.INVISIBLE);

                // The tj tab maps to type 2, which adds sort=4.
                type = 2;
                page = 1;
                Get(page);
                break;
            case R.id.rq_list_layout:
                rq_list_tv.setTextColor(Color.parseColor("#ff864ae6"));
                rq_list_line.setVisibility(View.VISIBLE);

                video_list_tv.setTextColor(Color.parseColor("#333330"));
                video_list_line.setVisibility(View.INVISIBLE);

                tj_list_tv.setTextColor(Color.parseColor("#333330"));
                tj_list_line.setVisibility(View.INVISIBLE);

                // The rq tab maps to type 1, which sends ignoreVideo=false with no sort.
                type = 1;
                page = 1;
                Get(page);
                break;
            case R.id.men_js:
                // Opens the list with the current label city.
                JSActivity.start(getContext(), JsType.men, position.getText().toString().trim());
                break;
            case R.id.women_js:
                JSActivity.start(getContext(), JsType.women, position.getText().toString().trim());
                break;
            case R.id.linjuan://领卷中心
                startActivity(new Intent(getContext(), CouponsListActivity.class));
                break;
            case R.id.kefu:
                // CALL_PHONE is asked for on tap, because ACTION_CALL below dials without further
                // confirmation.
                Acp.getInstance(getContext()).request(new AcpOptions.Builder()
                                .setPermissions(Manifest.permission.CALL_PHONE)
                                .setDeniedDialogState(true)
                                .setCloseBtnState(false)
                                .setDeniedMessage("请设置拨打电话的权限")
                                .build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                // The dialog shows fixed text, but the number actually dialled is
                                // the configured customer service number. With no config loaded,
                                // confirming does nothing.
                                DialogUtil.showDialog(getContext(), "400 555 0100", "取消", "呼叫", new DialogUtil.OnClick() {
                                    @Override
                                    public void onClick() {
                                        if (SkipUtils.getConfig() != null) {
                                            //呼叫电话
                                            String customerService = SkipUtils.getConfig().getData().getCustomerService();
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerService));
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                //拒绝了权限
                            }
                        });

                break;
            case R.id.position:
                selectDq();
                break;
        }
    }

    /**
     * Shows a drop-down under the city label. Only the region name dq is used: it replaces the
     * label text, which Get sends as the city, and the list reloads from page 1.
     */
    private void selectDq() {
        new SecectJsDqDialog(getContext(), new SecectJsDqDialog.OnClick() {
            @Override
            public void onClick(String jwd, String dq) {
                position.setText(dq);
                page = 1;
                Get(page);
            }
        }).showAsDropDown(position);
    }
}
