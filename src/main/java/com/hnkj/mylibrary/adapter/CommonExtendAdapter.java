package com.hnkj.mylibrary.adapter;

import android.content.Context;

import java.util.List;

// Same surface as CommonAdapter (used by the home list).
public abstract class CommonExtendAdapter<T> extends CommonAdapter<T> {
    public CommonExtendAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }
}
