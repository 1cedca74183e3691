/*
 * Wraps AMap location for one-shot fixes delivered through EventBus, and computes the distance
 * between two longitude/latitude points.
 */
package com.cyvitra.aiyue.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.greenrobot.eventbus.EventBus;

public class LocationUtil {

    /** One location fix; a fix with error code 0 is posted on EventBus. */
    public static void getLocation(Context context) {
        // The application context keeps the client from holding on to a short-lived caller such as
        // an activity.
        final AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Once mode means one callback, after which the client is stopped and destroyed in the
        // listener.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null && location.getErrorCode() == 0) {
                    // Subscribers receive the AMapLocation itself; a failed fix posts nothing.
                    EventBus.getDefault().post(location);
                }
                client.stopLocation();
                client.onDestroy();
            }
        });
        client.startLocation();
    }

    /** Great-circle distance in metres. */
    public static float getDistance(double lng1, double lat1, double lng2, double lat2) {
        // Haversine formula with an earth radius of 6371000; one degree of latitude at equal
        // longitude gives about 111195. Longitude comes before latitude in the arguments.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Clamping to 1 keeps rounding from passing asin a value above 1, which would return NaN.
        return (float) (2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a))));
    }
}
