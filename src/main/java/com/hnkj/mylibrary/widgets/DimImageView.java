/*
 * Darkens whatever it shows with a black color filter at alpha 170 of 255. SRC_ATOP mode tints
 * only the image's drawn pixels. setImageUrl loads a URL through Glide, using the rounding options
 * from ImageLoadUtils.
 */
package com.hnkj.mylibrary.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hnkj.mylibrary.utils.ImageLoadUtils;

// Shows a picture dimmed under a dark veil (the VIP-only photos).
public class DimImageView extends ImageView {
    public DimImageView(Context context) {
        this(context, null);
    }

    public DimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorFilter(Color.argb(170, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
    }

    public void setImageUrl(String url, int radius) {
        Glide.with(this).load(url).apply(ImageLoadUtils.rounded(radius)).into(this);
    }
}
