/*
 * Receives a row click from CommonAdapter: the RecyclerView, the row view, its item and its
 * adapter position.
 */
package com.hnkj.mylibrary.interfaces;

import android.view.View;
import android.view.ViewGroup;

public interface CommonItemClickListener<T> {
    void onItemClick(ViewGroup parent, View view, T bean, int position);
}
