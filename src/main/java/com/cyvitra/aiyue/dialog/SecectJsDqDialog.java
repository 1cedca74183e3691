/*
 * Shows a full-width, white, focusable popup that closes on outside touches and lists region names
 * taken from a string array resource. Tapping a name closes the popup and hands that item's two
 * parts to the caller's OnClick. Names and callback values come from the same array by position,
 * so the list and the click handler stay in step.
 */
package com.cyvitra.aiyue.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvitra.aiyue.R;

/** Region picker under the city label; items of R.array.regions are "lng,lat|城市名". */
public class SecectJsDqDialog extends PopupWindow {
    public interface OnClick {
        void onClick(String jwd, String dq);
    }

    public SecectJsDqDialog(Context context, final OnClick onClick) {
        super(LayoutInflater.from(context).inflate(R.layout.secect_js_dq_dialog, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        final String[] regions = context.getResources().getStringArray(R.array.regions);
        String[] names = new String[regions.length];
        for (int i = 0; i < regions.length; i++) {
            // Each item needs a '|': the name shown is the text after the first one.
            names[i] = regions[i].substring(regions[i].indexOf('|') + 1);
        }
        ListView listView = getContentView().findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.secect_js_dq_item, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] parts = regions[position].split("\\|");
                // Dismissed first, so the popup is already closed when the callback runs.
                dismiss();
                onClick.onClick(parts[0], parts[1]);
            }
        });
    }
}
