// Stands in for the AMap map SDK (com.amap.api.maps), a map renderer not rebuilt here: a marker or
// location icon, here the drawable resource it is made from.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    private final int mResId;

    BitmapDescriptor(int resId) {
        mResId = resId;
    }

    public int getResId() {
        return mResId;
    }
}
