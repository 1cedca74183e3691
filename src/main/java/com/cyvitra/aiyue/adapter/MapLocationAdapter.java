/*
 * Feeds a ListView with place results, one row per PoiItem showing its title and an address made
 * by joining city name, area name and snippet with no separators, plus a check mark on a single
 * selected row. The list object passed to the constructor is kept and reused: setmData refills it
 * in place and setCurrent_index moves the mark, and both ask the view to redraw.
 */
package com.cyvitra.aiyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.cyvitra.aiyue.R;

import java.util.ArrayList;

/** The places of SelectMapLocationActivity's ListView; the row at current_index is marked. */
public class MapLocationAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PoiItem> mData;
    /**
     * -1 matches no position, so no row is marked until one is chosen.
     */
    private int current_index = -1;

    public MapLocationAdapter(Context context, ArrayList<PoiItem> mData) {
        this.context = context;
        this.mData = mData;
    }

    /** Replaces the rows in the caller's list, so the caller's own list stays the shown one. */
    public void setmData(ArrayList<PoiItem> data) {
        // Skipping the clear when the same list is passed in keeps it from being emptied before
        // addAll reads it.
        if (data != mData) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public int getCurrent_index() {
        return current_index;
    }

    public void setCurrent_index(int current_index) {
        this.current_index = current_index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public PoiItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.map_location_item, parent, false);
        }
        PoiItem item = mData.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.address)).setText(item.getCityName() + item.getAdName() + item.getSnippet());
        // Set on every bind, because a recycled row may still show the mark from another position.
        convertView.findViewById(R.id.check).setVisibility(position == current_index ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
