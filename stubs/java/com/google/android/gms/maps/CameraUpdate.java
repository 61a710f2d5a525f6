// Stand-in for Google Play services' CameraUpdate (not served here): a change of camera, made by
// CameraUpdateFactory.
package com.google.android.gms.maps;

import android.graphics.Rect;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /**
     * The camera after this update, given the camera before it and the map's padded area.
     */
    abstract CameraPosition apply(CameraPosition camera, Rect area);
}
