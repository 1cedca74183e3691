/*
 * Builds five star views in code, each a 20dp square ImageView drawn from a star Path. Star k's
 * click listener calls setNum(k) and then reports k to OnLister, if one is set. The first
 * setNum(5) runs in the constructor before a listener can be attached, so it reports nothing.
 */
package com.hnkj.mylibrary.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

// A row of five stars: a tap on star k lights stars 1..k and reports k. All five start lit.
public class RedStarLayout extends LinearLayout {
    public interface OnLister {
        void result(int num);
    }

    private final ImageView[] stars = new ImageView[5];
    private OnLister onLister;

    public RedStarLayout(Context context) {
        this(context, null);
    }

    public RedStarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 20dp in pixels; at density 2.0 that is 40px, with a 10px right margin.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < 5; i++) {
            // Copied into a final variable so that each listener keeps its own star number, from 1
            // to 5.
            final int num = i + 1;
            stars[i] = new ImageView(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = size / 4;
            addView(stars[i], lp);
            stars[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNum(num);
                    if (onLister != null) {
                        onLister.result(num);
                    }
                }
            });
        }
        setNum(5);
    }

    public void setOnLister(OnLister onLister) {
        this.onLister = onLister;
    }

    private void setNum(int num) {
        for (int i = 0; i < 5; i++) {
            stars[i].setImageDrawable(star(i < num ? Color.parseColor("#FF4A4A") : Color.parseColor("#DDDDDD")));
            // isSelected on a star tells whether it is lit.
            stars[i].setSelected(i < num);
        }
    }

    private static ShapeDrawable star(int color) {
        Path p = new Path();
        for (int i = 0; i < 10; i++) {
            // The ten points alternate between radius 50 and radius 20, 36 degrees apart, starting
            // straight up at -90 degrees, in a 100 by 100 box centred at (50, 52). PathShape
            // scales that box to the view.
            double r = i % 2 == 0 ? 50 : 20, a = Math.PI / 5 * i - Math.PI / 2;
            float x = (float) (50 + r * Math.cos(a)), y = (float) (52 + r * Math.sin(a));
            if (i == 0) {
                p.moveTo(x, y);
            } else {
                p.lineTo(x, y);
            }
        }
        p.close();
        ShapeDrawable d = new ShapeDrawable(new PathShape(p, 100, 100));
        d.getPaint().setColor(color);
        return d;
    }
}
