package com.hnkj.mylibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

// The TextView that shows an amount; the caller formats the text.
public class SumMoneyTextView extends TextView {
    public SumMoneyTextView(Context context) {
        super(context);
    }

    public SumMoneyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
