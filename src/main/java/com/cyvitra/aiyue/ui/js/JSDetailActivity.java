/*
 * Shows one provider's detail page for the id passed through start. afterCreate binds the views
 * and click handlers, then Get posts that id and parses the reply into detail. It then fills the
 * header, photo strip, video card, review count, service list and distance. detail and serviceList
 * are shared state: the click handlers act only once detail is set, the service rows mark one item
 * as chosen through their tag field, and Post hands that list to the order screen. Later photos
 * and the video are gated on login and on VIP status.
 */
package com.cyvitra.aiyue.ui.js;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ielse.imagewatcher.ImageWatcher;
import com.hnkj.mylibrary.adapter.CommonAdapter;
import com.hnkj.mylibrary.adapter.ViewHolder;
import com.hnkj.mylibrary.entity.ParentDoamin;
import com.hnkj.mylibrary.http.request.HttpManager;
import com.hnkj.mylibrary.module.base.BaseActivity;
import com.hnkj.mylibrary.network.api.ApiException;
import com.hnkj.mylibrary.utils.ImageLoadUtils;
import com.hnkj.mylibrary.utils.JsonManager;
import com.hnkj.mylibrary.widgets.DimImageView;
import com.hnkj.mylibrary.widgets.MyRecyclerView;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.entity.JSDetail;
import com.cyvitra.aiyue.ui.my.OpenVipActivity;
import com.cyvitra.aiyue.utils.DialogUtil;
import com.cyvitra.aiyue.utils.DividerGridItemDecoration;
import com.cyvitra.aiyue.utils.GlideSimpleLoader;
import com.cyvitra.aiyue.utils.LocationUtil;
import com.cyvitra.aiyue.utils.SkipUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick switch on the view id handles every view that afterCreate registers with this
 * activity.
 */
public class JSDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView avatar_bg, back_iv, avatarAuth, phoneAuth, identityAuth;
    private TextView title_tv, name, xz_tv, order_tv, coordinate_tv, favoriteCount_tv, favorite, post_tv, tv1, evaluations_tv;
    private RelativeLayout title_layout, renzheng_layout, evaluations_layout;
    private LinearLayout layout1, layout2;
    private RecyclerView images;
    private ImageView video_img;
    private CardView video_layout;
    private CircleImageView avatar;
    private MyRecyclerView recyclerView;
    /**
     * Filled by Get, shown by the service adapter, marked by its row listener and passed whole to
     * OrderPayActivity by Post, so all four see the same bean objects.
     */
    private ArrayList<JSDetail.DataBean.ServiceItemsBean> serviceList = new ArrayList<>();
    /**
     * The parsed reply stays null until Get parses one, which is why the click handlers test it
     * before use.
     */
    private JSDetail detail;
    /**
     * Read from the launching intent, and sent both in the detail request and in the follow
     * request.
     */
    private String id;

    /**
     * Opens one tapped photo at a time, each time as a single-item list shown from index 0.
     */
    private ImageWatcher vImageWatcher;


    /**
     * Puts the provider id under the "id" extra, which afterCreate reads back.
     */
    public static void start(Context mContext, String id) {
        Intent intent = new Intent(mContext, JSDetailActivity.class);
        intent.putExtra("id", id);
        mContext.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_jsdetail;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        // initView must run first, since the listeners below are set on the fields it assigns.
        initView();
        id = getIntent().getStringExtra("id");
        favorite.setOnClickListener(this);
        back_iv.setOnClickListener(this);
        post_tv.setOnClickListener(this);
        video_img.setOnClickListener(this);
        renzheng_layout.setOnClickListener(this);
        evaluations_tv.setOnClickListener(this);
        xz_tv.setOnClickListener(this);

        // Get sends id, so it has to run after the extra is stored.
        Get();
    }

    private void initView() {
        avatar_bg = findViewById(R.id.avatar_bg);
        back_iv = findViewById(R.id.back_iv);
        title_tv = findViewById(R.id.title_tv);
        xz_tv = findViewById(R.id.xz_tv);
        title_layout = findViewById(R.id.title_layout);
        avatar = findViewById(R.id.avatar);
        name = findViewById(R.id.name);
        phoneAuth = findViewById(R.id.phoneAuth);
        avatarAuth = findViewById(R.id.avatarAuth);
        identityAuth = findViewById(R.id.identityAuth);
        renzheng_layout = findViewById(R.id.renzheng_layout);

        order_tv = findViewById(R.id.order_tv);
        layout1 = findViewById(R.id.layout1);
        coordinate_tv = findViewById(R.id.coordinate_tv);
        layout2 = findViewById(R.id.layout2);
        favoriteCount_tv = findViewById(R.id.favoriteCount_tv);
        favorite = findViewById(R.id.favorite);
        post_tv = findViewById(R.id.post_tv);
        tv1 = findViewById(R.id.tv1);
        images = findViewById(R.id.images);
        video_img = findViewById(R.id.video_img);
        video_layout = findViewById(R.id.video_layout);
        evaluations_tv = findViewById(R.id.evaluations_tv);
        evaluations_layout = findViewById(R.id.evaluations_layout);
        recyclerView = findViewById(R.id.recyclerView);
        vImageWatcher = findViewById(R.id.v_image_watcher);
    }

    private void Get() {
        // The id is the only form parameter. onErrorResponse is empty, so a failed request leaves
        // every view as the layout defines it.
        HttpManager.post("/app/mechanic/mechanicDetail", HttpManager.getMap("id", id), new HttpManager.Responses() {
            @Override
            public void onResponse(String json, String msg) {
                // An exception anywhere below stops binding at that point, so later views stay
                // unfilled even though detail may already be set.
                try {
                    detail = JsonManager.parseJson(json, JSDetail.class);
                    JSDetail.DataBean bean = detail.getData();
                    JSDetail.DataBean.ShopBean shop = bean.getShop();
                    // Fall back to default certificate images when the shop has none
                    if (TextUtils.isEmpty(shop.getLicenseUrl())) {
                        shop.setLicenseUrl("http://images.example/upload/20201112/b89e2796625a1ae613b84f6b98c674df.jpg");
                    }
                    if (TextUtils.isEmpty(shop.getIdFrontUrl())) {
                        shop.setIdFrontUrl("http://images.example/upload/20201112/313873e97d5ccd883dff1f0bb45d257d.jpg");
                    }
                    if (TextUtils.isEmpty(shop.getIdBackUrl())) {
                        shop.setIdBackUrl("http://images.example/upload/20201112/884ac9b9a77572a6f4d6cb61cf16a253.jpg");
                    }
                    if (TextUtils.isEmpty(shop.getIdHandUrl())) {
                        shop.setIdHandUrl("http://images.example/upload/20201112/02198873a7031fa5cab488bfeb0a701d.jpg");
                    }
                    if (TextUtils.isEmpty(bean.getQualification())) {
                        bean.setQualification("http://images.example/upload/20201217/117dcc0895e98d341fcf432d36f110ef.");
                    }

                    // The same avatar URL fills both the background and the round image.
                    ImageLoadUtils.display(mContext, avatar_bg, bean.getAvatar());
                    ImageLoadUtils.display(mContext, avatar, bean.getAvatar());
                    name.setText(bean.getName());
                    // favorite() later toggles this state and writes the same two labels.
                    favorite.setText(bean.isFavorite() ? "已关注" : "+关注");
                    // Appending "" turns the counts into strings, so setText takes the text
                    // overload rather than treating the int as a resource id.
                    order_tv.setText(bean.getOrderCount() + "");
                    favoriteCount_tv.setText(bean.getFavoriteCount() + "");

                    if (bean.getImages() != null && bean.getImages().size() > 0) {
                        images.setVisibility(View.VISIBLE);
                        // A horizontal strip, with the item decoration adding spacing between
                        // photos.
                        images.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                        images.addItemDecoration(new DividerGridItemDecoration(0, 20, false));
                        images.setAdapter(new CommonAdapter<JSDetail.DataBean.ImagesBean>(mContext, R.layout.js_detail_img, bean.getImages()) {
                            @Override
                            public void convert(ViewHolder holder, final JSDetail.DataBean.ImagesBean imagesBean) {
                                ImageView img = holder.getView(R.id.img);
                                ImageView vip_img = holder.getView(R.id.vip_img);
                                DimImageView vip_view = holder.getView(R.id.vip_view);
                                View layout = holder.getView(R.id.layout);

                                // From the third image on, the picture is shown dimmed for VIP only
                                if (holder.getmPosition() >= 2) {
                                    vip_img.setVisibility(View.VISIBLE);
                                    vip_view.setVisibility(View.VISIBLE);
                                    img.setVisibility(View.INVISIBLE);
                                } else {
                                    vip_img.setVisibility(View.GONE);
                                    vip_view.setVisibility(View.GONE);
                                    img.setVisibility(View.VISIBLE);
                                }
                                // The dim view is given the URL even for the first two photos,
                                // where it stays hidden.
                                vip_view.setImageUrl(imagesBean.getPhotoUrl(), 10);

                                ImageLoadUtils.display(mContext, img, imagesBean.getPhotoUrl(), 10, 10);

                                layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A photo tap does nothing unless SkipUtils.isLogin
                                        // returns true.
                                        if (!SkipUtils.isLogin(mContext)) {
                                            return;
                                        }

                                        if (holder.getmPosition() >= 2) {
                                            if (detail != null && detail.getData().getVideo() != null && !TextUtils.isEmpty(detail.getData().getVideo().getId())) {
                                                // VIP users see the full photo. Others get a dialog
                                                // whose confirm button opens OpenVipActivity.
                                                if (SkipUtils.getUserInfo().getData().isVip()) {
                                                    ArrayList<Uri> list = new ArrayList<>();
                                                    list.add(Uri.parse(imagesBean.getPhotoUrl()));
                                                    vImageWatcher.setLoader(new GlideSimpleLoader());
                                                    vImageWatcher.show(list, 0);
                                                } else {
                                                    DialogUtil.showDialog(mContext, "您当前还不是VIP会员，此图片需要开通会员才能观看，马上去开通吧", "以后再说", "立即开通", new DialogUtil.OnClick() {
                                                        @Override
                                                        public void onClick() {
                                                            startActivity(new Intent(mContext, OpenVipActivity.class));
                                                        }
                                                    });
                                                }
                                            }
                                        } else {
                                            // The first two photos, positions 0 and 1, open for
                                            // any logged-in user with no VIP check.
                                            ArrayList<Uri> list = new ArrayList<>();
                                            list.add(Uri.parse(imagesBean.getPhotoUrl()));
                                            vImageWatcher.setLoader(new GlideSimpleLoader());
                                            vImageWatcher.show(list, 0);
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        images.setVisibility(View.GONE);
                    }

                    // The card appears only when a video object exists with a non-empty id, the
                    // same test playerVideo uses before playing.
                    if (bean.getVideo() != null && !TextUtils.isEmpty(bean.getVideo().getId())) {
                        video_layout.setVisibility(View.VISIBLE);
                        ImageLoadUtils.display(mContext, video_img, bean.getVideo().getCoverUrl(), 30, 30);
                    } else {
                        video_layout.setVisibility(View.GONE);
                    }

                    // Shows the number of evaluation entries followed by a count unit.
                    evaluations_tv.setText(bean.getEvaluations().size() + "条");
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    // Entries arrive as plain objects. Each non-null, non-empty one is turned back
                    // into JSON and parsed as a ServiceItemsBean before it is added to
                    // serviceList.
                    for (Object object : bean.getServiceItems()) {
                        if (object != null && !object.equals("")) {
                            String serviceItems_json = JsonManager.toJson(object);
                            if (!TextUtils.isEmpty(serviceItems_json)) {
                                JSDetail.DataBean.ServiceItemsBean listBean = JsonManager.parseJson(serviceItems_json, JSDetail.DataBean.ServiceItemsBean.class);
                                serviceList.add(listBean);
                            }
                        }
                    }
                    // The adapter holds serviceList itself, so later tag changes show up when it
                    // rebinds.
                    recyclerView.setAdapter(new CommonAdapter<JSDetail.DataBean.ServiceItemsBean>(mContext, R.layout.js_detail_service_list_item, serviceList) {
                        @Override
                        public void convert(ViewHolder holder, final JSDetail.DataBean.ServiceItemsBean listBean) {
                            ImageView image = holder.getView(R.id.image);
                            ImageLoadUtils.display(mContext, image, listBean.getImage());
                            holder.setText(R.id.name, listBean.getName());
                            // The price is stored in hundredths and divided as a float, so 2500 is
                            // shown as "25.0" followed by the unit text.
                            holder.setText(R.id.onlinePrice, listBean.getOnlinePrice() / 100f + "元\\次");
                            holder.setText(R.id.serviceTime, "时长：" + listBean.getServiceTime() + "分钟");
                            ImageView cb_iv = holder.getView(R.id.cb_iv);
                            // A tag of 1 marks the selected item. Every other value shows the
                            // unselected image.
                            if (listBean.tag == 1) {
                                cb_iv.setImageResource(R.drawable.select_t);
                            } else {
                                cb_iv.setImageResource(R.drawable.select_f);
                            }
                            RecyclerView tag_recyclerView = holder.getView(R.id.tag_recyclerView);
                            tag_recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
                            // part is a comma-separated list: "a,b,c" gives three tag cells laid
                            // out in a grid four columns wide.
                            String[] tags = listBean.getPart().split(",");
                            List<String> tagList = new ArrayList<>();
                            for (String s : tags) {
                                tagList.add(s);
                            }
                            tag_recyclerView.setAdapter(new CommonAdapter<String>(mContext, R.layout.js_detail_service_list_item_tag_item, tagList) {
                                @Override
                                public void convert(ViewHolder tagHolder, String part) {
                                    tagHolder.setText(R.id.text, part);
                                }
                            });
                            // Single selection: clear all tags, then mark the clicked item
                            holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    for (JSDetail.DataBean.ServiceItemsBean serviceItemsBean : serviceList) {
                                        serviceItemsBean.tag = 0;
                                    }
                                    listBean.tag = 1;
                                    // Rebinds every row so each checkbox image matches the updated
                                    // tags.
                                    notifyDataSetChanged();
                                }

                            });
                        }
                    });

                    // The distance is filled only when SkipUtils has a location. Otherwise
                    // coordinate_tv keeps its layout text.
                    if (SkipUtils.getLocation() != null) {
                        double lng = SkipUtils.getLocation().getLongitude();
                        double lat = SkipUtils.getLocation().getLatitude();
                        // The provider coordinate is read as "longitude,latitude", matching the
                        // argument order passed alongside the user's lng and lat.
                        String[] coordinate = bean.getCoordinate().split(",");
                        float distance = LocationUtil.getDistance(lng, lat, Double.parseDouble(coordinate[0]), Double.parseDouble(coordinate[1]));
                        // getDistance's result is divided by 1000 and labelled km.
                        String distance_km = (distance / 1000) + "";
                        // Keep at most two decimal places
                        String[] split = distance_km.split("[.]");
                        // The extra digits are cut, not rounded. For example 1234.5 becomes
                        // "1.2345", which splits into "1" and "2345" and shows as "1.23". A value
                        // such as "1.5" is kept as it is.
                        if (split[1].length() > 2) {
                            distance_km = split[0] + "." + split[1].substring(0, 2);
                        } else {
                            distance_km = split[0] + "." + split[1];
                        }
                        coordinate_tv.setText(distance_km + "km");
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onErrorResponse(ApiException e, String error) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case besides back, follow, post and video needs detail loaded, so a tap before Get
        // finishes does nothing.
        switch (v.getId()) {
            case R.id.back_iv:
                this.finish();
                break;
            case R.id.renzheng_layout:
                if (detail != null) {
                    // Passes the whole parsed reply, including any certificate defaults Get filled
                    // in.
                    RenZhengActivity.start(mContext, detail);
                }
                break;
            case R.id.evaluations_tv:
                if (detail != null) {
                    EvaluationsActivity.start(mContext, detail.getData().getId());
                }
                break;
            case R.id.xz_tv:
                if (detail != null) {
                    // XZActivity is started with no extras. The detail check only delays it until
                    // the page has loaded.
                    startActivity(new Intent(mContext, XZActivity.class));
                }
                break;
            case R.id.favorite:
                favorite();
                break;
            case R.id.post_tv:
                Post();
                break;
            case R.id.video_img:
                playerVideo();
                break;
        }
    }

    /**
     * Plays the provider video for logged-in VIP users. Non-VIP users are offered OpenVipActivity.
     * Nothing happens when detail or its video id is missing.
     */
    private void playerVideo() {
        if (!SkipUtils.isLogin(mContext)) {
            return;
        }
        if (detail != null && detail.getData().getVideo() != null && !TextUtils.isEmpty(detail.getData().getVideo().getId())) {
            if (SkipUtils.getUserInfo().getData().isVip()) {
                // Hands over only the video and cover URLs taken from the loaded detail.
                VideoActivity.start(mContext, detail.getData().getVideo().getVideoUrl(), detail.getData().getVideo().getCoverUrl());
            } else {
                DialogUtil.showDialog(mContext, "您当前还不是VIP会员，此视频需要开通会员才能观看，马上去开通吧", "以后再说", "立即开通", new DialogUtil.OnClick() {
                    @Override
                    public void onClick() {
                        startActivity(new Intent(mContext, OpenVipActivity.class));
                    }
                });
            }
        }
    }

    /**
     * Refuses to continue until one service row is marked with tag 1, then opens the order screen
     * for a logged-in user.
     */
    private void Post() {
        boolean haveTag = false;
        for (JSDetail.DataBean.ServiceItemsBean serviceItemsBean : serviceList) {
            if (serviceItemsBean.tag == 1) {
                haveTag = true;
                break;
            }
        }
        // With no row selected, the toast appears even for a user who is not logged in, because
        // the login check comes after this one.
        if (!haveTag) {
            Toast.makeText(mContext, "请选择项目", Toast.LENGTH_LONG).show();
            return;
        }
        if (SkipUtils.isLogin(mContext)) {
            // The full list is passed, and the chosen item is the one whose tag is 1.
            OrderPayActivity.start(mContext, detail, serviceList);
        }
    }

    /**
     * Flips the follow state and its label at once, then tells the server. The response handler
     * flips the state back when the server refuses or the request fails.
     */
    private void favorite() {
        try {
            if (detail != null) {
                String type;
                if (detail.getData().isFavorite()) {
                    // "0" is sent when removing a follow and "1" when adding one. The local flag
                    // is set to the new state before the request goes out.
                    type = "0";
                    detail.getData().setFavorite(false);
                } else {
                    type = "1";
                    detail.getData().setFavorite(true);
                }
                HttpManager.post("/app/mechanic/favorite", HttpManager.getMap("id", id, "type", type), new HttpManager.Responses() {
                    @Override
                    public void onResponse(String json, String msg) {
                        // Any code other than 200 in the parsed reply goes through the same undo
                        // path as a network error.
                        if (JsonManager.parseJson(json, ParentDoamin.class).getCode() != 200) {
                            onErrorResponse(null, msg);
                        }
                    }

                    @Override
                    public void onErrorResponse(ApiException e, String error) {
                        // A refused or failed request puts the state and label back.
                        detail.getData().setFavorite(!detail.getData().isFavorite());
                        favorite.setText(detail.getData().isFavorite() ? "已关注" : "+关注");
                    }
                });
                // Runs right after the request is queued, so the label shows the new state before
                // any reply arrives.
                favorite.setText(detail.getData().isFavorite() ? "已关注" : "+关注");
            }
        } catch (Exception e) {
        }
    }
}
