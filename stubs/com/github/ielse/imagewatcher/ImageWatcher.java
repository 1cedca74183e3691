// Stand-in for the ImageWatcher library's full-screen picture viewer (com.github.ielse.imagewatcher.ImageWatcher):
// hidden until show(), then one picture through the given Loader; a tap hides it.
package com.github.ielse.imagewatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

public class ImageWatcher extends FrameLayout {

    public interface Loader {
        void load(Context context, Uri uri, LoadCallback lc);
    }

    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    private final ImageView image;
    private Loader loader;

    public ImageWatcher(Context context) {
        this(context, null);
    }

    public ImageWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setVisibility(GONE);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                image.setImageDrawable(null);
            }
        });
    }

    public void setLoader(Loader loader) {
        this.loader = loader;
    }

    public void show(List<Uri> urls, int index) {
        setVisibility(VISIBLE);
        bringToFront();
        image.setImageDrawable(null);
        // Only the picture at index is loaded, with no zoom and no swiping to the other uris. The
        // library's viewer pages through the whole list.
        loader.load(getContext(), urls.get(index), new LoadCallback() {
            @Override
            public void onResourceReady(Drawable resource) {
                image.setImageDrawable(resource);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                image.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                image.setImageDrawable(errorDrawable);
            }
        });
    }
}
