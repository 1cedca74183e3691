// Stand-in for the AMap 3D map's Marker: a marker that is never drawn.
package com.amap.api.maps.model;

public class Marker {
    private final LatLng position;

    public Marker(MarkerOptions options) {
        position = options.position;
    }
}
