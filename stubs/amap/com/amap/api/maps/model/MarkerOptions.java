// Stands in for the AMap map SDK (com.amap.api.maps), a map renderer not rebuilt here: what a new
// marker shows; the stand-in keeps its title and position.
package com.amap.api.maps.model;

public class MarkerOptions {
    private String mTitle;
    private LatLng mPosition;

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
