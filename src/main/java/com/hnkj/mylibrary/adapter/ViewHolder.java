/*
 * Wraps one inflated row and caches its child views by id, so a recycled holder calls findViewById
 * only once per view. The setters return this so calls can be chained.
 */
package com.hnkj.mylibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    int mPosition;

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View v = views.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            // A null lookup is stored too, but get then returns null again, so a missing id is
            // searched for on every call.
            views.put(id, v);
        }
        return (T) v;
    }

    public ViewHolder setText(int id, CharSequence text) {
        // The cast to TextView happens here, so an id that names some other view throws
        // ClassCastException.
        TextView tv = getView(id);
        tv.setText(text);
        return this;
    }

    public ViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }

    // The position this holder was last bound to.
    public int getmPosition() {
        return mPosition;
    }
}
