package com.hnkj.mylibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoadUtils {
    public static void display(Context ctx, ImageView imageView, String url) {
        if (usable(ctx)) {
            Glide.with(ctx).load(url).into(imageView);
        }
    }

    // Same, with corners rounded by the given radii (px; Glide rounds by one radius, the smaller).
    public static void display(Context ctx, ImageView imageView, String url, int radiusX, int radiusY) {
        if (usable(ctx)) {
            Glide.with(ctx).load(url).apply(rounded(Math.min(radiusX, radiusY))).into(imageView);
        }
    }

    public static RequestOptions rounded(int radius) {
        return radius > 0 ? new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(radius))
                : new RequestOptions().centerCrop();
    }

    // Glide refuses a destroyed activity; late answers then load nothing.
    private static boolean usable(Context ctx) {
        return ctx != null && !(ctx instanceof Activity && ((Activity) ctx).isDestroyed());
    }
}
