// Stand-in for the AMap search SDK's PoiSearch (it asks its maker's server): searches the places of pois.json
// beside this file by keyword in the title and distance from the bound's centre, answering on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.util.ArrayList;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private int pageSize = 20;
        private int pageNum = 1;

        /** type and city are not used by the stand-in. */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** The first page is 1. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusMeters) {
            this.center = center;
            this.radius = radiusMeters;
        }
    }

    private static class Place {
        String title, snippet, city, district;
        double lat, lng;
    }

    private static Place[] places;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        // The search runs synchronously on the calling thread, and only the listener call is
        // posted to the main thread. The real SDK does the search off the calling thread and then
        // reports on the main thread.
        final PoiResult result = new PoiResult(search(query, bound));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The code is always 1000, the SDK's success code, even for an empty list. The
                    // real search reports other codes on errors.
                    listener.onPoiSearched(result, 1000);
                }
            }
        });
    }

    private static synchronized Place[] places() {
        if (places == null) {
            places = new Gson().fromJson(new InputStreamReader(PoiSearch.class.getResourceAsStream("pois.json"),
                    java.nio.charset.StandardCharsets.UTF_8), Place[].class);
        }
        return places;
    }

    private static ArrayList<PoiItem> search(Query query, SearchBound bound) {
        ArrayList<PoiItem> found = new ArrayList<>();
        int skip = (Math.max(query.pageNum, 1) - 1) * query.pageSize;
        for (Place p : places()) {
            if (!p.title.contains(query.keyword) || bound != null && distance(bound.center, p) > bound.radius) {
                continue;
            }
            if (skip-- > 0) {
                continue;
            }
            if (found.size() == query.pageSize) {
                break;
            }
            found.add(new PoiItem(p.title, p.snippet, p.city, p.district, new LatLonPoint(p.lat, p.lng)));
        }
        return found;
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLonPoint c, Place p) {
        double dLat = Math.toRadians(p.lat - c.getLatitude());
        double dLng = Math.toRadians(p.lng - c.getLongitude());
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(c.getLatitude())) * Math.cos(Math.toRadians(p.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
