/*
 * Lets the user pick a place from a list of points of interest near a map point or matching typed
 * text, and returns it to the caller. afterCreate restores the MapView and then builds the map,
 * the location style and a PoiSearch bounded around the stored location before wiring the
 * listeners. A map tap moves the search circle and a text change replaces the keyword. Each
 * asynchronous result arrives in onPoiSearched, which swaps the adapter data and clears the
 * selection. A list tap copies that item's city, district, title and coordinates into fields, and
 * the submit button returns those fields with RESULT_OK. MapView lifecycle calls are forwarded
 * from onResume, onPause and onDestroy.
 */
package com.cyvitra.aiyue.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.hnkj.mylibrary.module.base.BaseActivity;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.adapter.MapLocationAdapter;
import com.cyvitra.aiyue.entity.MyAMapLocation;
import com.cyvitra.aiyue.utils.SkipUtils;

import java.util.ArrayList;

public class SelectMapLocationActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener, View.OnClickListener {

    private ListView listview;
    private MapView map;
    private AMap aMap;
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    /**
     * Initial list given to the adapter; the empty-text branch clears it.
     */
    private ArrayList<PoiItem> mData =  new ArrayList<PoiItem>();
    private MapLocationAdapter mapLocationAdapter;
    private ImageView back_iv;
    private TextView tv_submit;
    /**
     * The picked values start as empty strings and 0.0 coordinates, and these are what submit
     * returns if nothing was picked.
     */
    private String city="";
    private String district="";
    private String district_detail="";
    private double latitude;
    private double longitude;
    private EditText edit;

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        map = (MapView) findViewById(R.id.map);

        map.onCreate(savedInstanceState);// 此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态。

        // initData must follow map.onCreate because it calls getMap, and initListener must follow
        // initData because it uses aMap and poiSearch.
        initView();
        initData();
        initListener();
        back_iv.setOnClickListener(this);
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.listview);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        edit = (EditText) findViewById(R.id.edit);
    }

    private void initData() {
        aMap = map.getMap();
        //地图类型设置为普通地图图层MAP_TYPE_NORMAL
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Uses the locate mode with a 2000 ms interval, and enables the map's own location button
        // and blue dot.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE).interval(2000);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示，非必需设置。
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。

        // The keyword, type and city are empty, so the first search is limited only by the circle
        // set below, returning page 1 with up to 20 items.
        query = new PoiSearch.Query("", "", "");
        query.setPageSize(20);
        query.setPageNum(1);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);

        // If reading the stored location throws, no initial search runs and the list stays empty
        // until a map tap or typed text.
        try{
            MyAMapLocation location = SkipUtils.getLocation();

            // The radius is in meters, so 100000 means a 100 km circle around the stored position.
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(),location.getLongitude()), 100000));
            poiSearch.searchPOIAsyn();
        }catch (Exception e){
        }

        // 设置自定义Adapter
        mapLocationAdapter = new MapLocationAdapter(this,mData);
        listview.setAdapter(mapLocationAdapter);
    }

    private void initListener() {
        //地图事件
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                //清除所有Marker等
                aMap.getMapScreenMarkers().clear();
                // Clearing the map first keeps only the marker for the latest tap visible.
                aMap.clear();
                aMap.addMarker(new MarkerOptions().position(latLng));
                // 搜索点
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latLng.latitude, latLng.longitude), 100000));
                poiSearch.searchPOIAsyn();
            }
        });
        //列表点击：再次点击已选项则取消选择
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final PoiItem item = (PoiItem) parent.getItemAtPosition(position);
                // Tapping the selected row again deselects it, e.g. tap row 3 to select it and tap
                // row 3 again to set the index to -1. Deselecting clears only the three strings,
                // so latitude and longitude keep the last picked point.
                if(mapLocationAdapter.getCurrent_index()==position){
                    city="";
                    district="";
                    district_detail="";
                    mapLocationAdapter.setCurrent_index(-1);
                }else{
                    city=item.getCityName();
                    district=item.getAdName();
                    district_detail=item.getTitle();

                    latitude = item.getLatLonPoint().getLatitude();
                    longitude = item.getLatLonPoint().getLongitude();
                    mapLocationAdapter.setCurrent_index(position);
                }
            }
        });
        //监听确定按钮
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit always reports RESULT_OK, even when nothing is selected, so the caller
                // must handle empty strings.
                Intent intent=new Intent();
                intent.putExtra("city",city);
                intent.putExtra("district",district);
                intent.putExtra("district_detail",district_detail);
                intent.putExtra("latitude",latitude);
                intent.putExtra("longitude",longitude);

                setResult(RESULT_OK,intent);
                finish();
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Text that is blank after trimming clears the list without searching. The last
                // keyword stays in poiSearch, so a later map tap still searches with it.
                if(edit.getText().toString().trim().length()==0){
                    mData.clear();
                    mapLocationAdapter.notifyDataSetChanged();
                }else{
                    // Each change starts a new page-1 search with the untrimmed text.
                    query = new PoiSearch.Query(edit.getText().toString(), "", "");
                    query.setPageSize(20);
                    query.setPageNum(1);
                    poiSearch.setQuery(query);
                    poiSearch.searchPOIAsyn();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs these lifecycle calls forwarded to manage its map rendering.
        map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map.onDestroy();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_map_location;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // The result code is not checked; a failed search may give no result and empties the list.
        // The selection resets to -1 because positions referred to the previous list, while the
        // picked fields keep their values.
        ArrayList<PoiItem> allData = poiResult == null ? null : poiResult.getPois();
        mapLocationAdapter.setmData(allData);
        mapLocationAdapter.setCurrent_index(-1);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {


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
