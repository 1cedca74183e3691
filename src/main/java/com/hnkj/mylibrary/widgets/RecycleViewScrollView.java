package com.hnkj.mylibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;

// The order detail's log list inside its scroll view; same as MyRecyclerView.
public class RecycleViewScrollView extends MyRecyclerView {
    public RecycleViewScrollView(Context context) {
        super(context);
    }

    public RecycleViewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
