// Stand-in for the AMap search SDK's PoiItem: one place of the stand-in search.
package com.amap.api.services.core;

public class PoiItem {
    private final String title, snippet, cityName, adName;
    private final LatLonPoint point;

    /**
     * The SDK constructor is (id, point, title, snippet); this one takes no id.
     */
    public PoiItem(String title, String snippet, String cityName, String adName, LatLonPoint point) {
        this.title = title;
        this.snippet = snippet;
        this.cityName = cityName;
        this.adName = adName;
        this.point = point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
