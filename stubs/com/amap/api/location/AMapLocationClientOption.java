// Stand-in for the AMap location SDK's AMapLocationClientOption: holds what the app sets.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    /**
     * Kept, like onceLocation, unread: the client uses only needAddress.
     */
    AMapLocationMode mode;
    boolean onceLocation;
    boolean needAddress;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean need) {
        needAddress = need;
        return this;
    }
}
