/*
 * Shows the user's photos in a four-column grid, with an extra tile at the end for adding one. Get
 * loads /app/mechanic/photo/list and appends a null entry, which the adapter draws as the add tile
 * and onItemClick treats as an add request. Tapping a photo asks for confirmation and then removes
 * it by id. Tapping the add tile requests the camera permission and opens the image selector,
 * whose result reaches onActivityResult. The first chosen path is uploaded, and the upload's reply
 * is saved as the new photo's URL. Every successful change ends with a full reload through Get.
 */
package com.cyvitra.aiyue.ui.my;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hnkj.mylibrary.adapter.CommonAdapter;
import com.hnkj.mylibrary.adapter.ViewHolder;
import com.hnkj.mylibrary.http.request.HttpManager;
import com.hnkj.mylibrary.interfaces.CommonItemClickListener;
import com.hnkj.mylibrary.module.base.BaseActivity;
import com.hnkj.mylibrary.network.api.ApiException;
import com.hnkj.mylibrary.system.permission.Acp;
import com.hnkj.mylibrary.system.permission.AcpListener;
import com.hnkj.mylibrary.system.permission.AcpOptions;
import com.hnkj.mylibrary.utils.ImageLoadUtils;
import com.hnkj.mylibrary.utils.JsonManager;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.entity.JSPhoto;
import com.cyvitra.aiyue.utils.DialogUtil;
import com.yho.image.ImageSelectorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPhotoActivity extends BaseActivity implements View.OnClickListener, CommonItemClickListener<JSPhoto.DataBean> {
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
        return R.layout.activity_my_photo;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {

        initView();
        setAdapter();
        back_iv.setOnClickListener(this);
        Get();
    }


    private void Get() {

        // A GET request with no parameters. Error replies are ignored and leave the grid
        // unchanged.
        HttpManager.get("/app/mechanic/photo/list", new HashMap<String, Object>(), new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String msg) {
                try {
                    JSPhoto jsPhoto = JsonManager.parseJson(response, JSPhoto.class);
                    list.clear();
                    list.addAll(jsPhoto.getData());
                    // The null sentinel always comes last. For example, 3 photos give 4 items:
                    // positions 0–2 are photos and position 3 is the add tile.
                    list.add(null);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(ApiException e, String msg) {

            }
        });
    }

    private CommonAdapter<JSPhoto.DataBean> adapter;
    private List<JSPhoto.DataBean> list = new ArrayList<>();

    private void setAdapter() {
        adapter = new CommonAdapter<JSPhoto.DataBean>(mContext, R.layout.my_photo_img, list) {
            @Override
            public void convert(ViewHolder holder, JSPhoto.DataBean bean) {
                ImageView imageView = holder.getView(R.id.img);
                // A null bean is the add tile, so it gets the add_img drawable instead of a loaded
                // URL.
                if (bean != null) {
                    ImageLoadUtils.display(mContext, imageView, bean.getPhotoUrl());
                } else {
                    imageView.setImageResource(R.drawable.add_img);
                }
            }
        };
        // Four columns: with 5 photos plus the add tile, the grid has two rows, 4 items and then
        // 2.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerView.setAdapter(adapter);
        // The activity gets item clicks with the bean at that position, which is null for the add
        // tile.
        adapter.setOnItemClickListener(this);
    }

    private ImageView back_iv;
    private TextView title_tv;
    private RecyclerView recyclerView;

    private void initView() {
        back_iv = findViewById(R.id.back_iv);
        title_tv = findViewById(R.id.title_tv);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, JSPhoto.DataBean bean, int position) {
        // A non-null bean is a real photo and leads to deletion; null is the add tile and leads to
        // picking a new image.
        if (bean != null) {
            DialogUtil.showDialog(mContext, "是否删除照片？", "取消", "确定", new DialogUtil.OnClick() {
                @Override
                public void onClick() {
                    // The single photo id is sent under the "ids" key. After any success the grid
                    // reloads from the server.
                    HttpManager.post("/app/mechanic/photo/remove", HttpManager.getMap("ids", bean.getId()),
                            new HttpManager.Responses() {
                                @Override
                                public void onResponse(String response, String msg) {
                                    Get();
                                }

                                @Override
                                public void onErrorResponse(ApiException e, String msg) {

                                }
                            });
                }
            });

        } else {

            // Only the CAMERA permission is requested, with the external_state string as the
            // denial message. Denial does nothing, so the selector never opens.
            Acp.getInstance(this).request(new AcpOptions.Builder()
                            .setPermissions(Manifest.permission.CAMERA)
                            .setDeniedDialogState(false)
                            .setDeniedMessage(getString(R.string.external_state))
                            .build(),
                    new AcpListener() {
                        @Override
                        public void onGranted() {

                            // The selector reports back through onActivityResult, which starts the
                            // upload.
                            ImageSelectorUtils.showSimple(mContext);
                        }

                        @Override
                        public void onDenied(List<String> permissions) {

                        }
                    });

        }
    }

    /**
     * Two requests in a row: the local file is uploaded, and the upload's reply string is then
     * posted as JSON under "photoUrl" to /app/mechanic/photo/save. A failure at either step stops
     * the chain silently and leaves the grid unchanged.
     */
    private void uploadImg(String url) {
        HttpManager.uploadImg(url, new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String msg) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put("photoUrl", response);
                    HttpManager.postJson("/app/mechanic/photo/save", map, new HttpManager.Responses() {
                        @Override
                        public void onResponse(String response, String msg) {
                            Get();
                        }

                        @Override
                        public void onErrorResponse(ApiException e, String msg) {

                        }
                    });
                } catch (Exception e) {

                }
            }

            @Override
            public void onErrorResponse(ApiException e, String msg) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This local list hides the adapter's list field. It holds the paths the image selector
        // returned for this result.
        ArrayList<String> list = ImageSelectorUtils.getImageSelectorList(requestCode, resultCode, data);
        // Nothing happens when the selector yields no paths. Otherwise only the first path is
        // uploaded, even if several were chosen.
        if (list != null && list.size() > 0) {
            uploadImg(list.get(0));
        }
    }
}
