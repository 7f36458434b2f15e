// Stand-in for the Google Maps Android API: maps need Google Play services, which are not here.
// Only the members the app calls; the map keeps what it is given so that a run can read it back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Either a target with a zoom, or bounds with a padding in pixels. */
public class CameraUpdate {
    /**
     * Readable here; the Maps API's CameraUpdate exposes none of these values.
     */
    public final LatLng target;
    public final float zoom;
    public final LatLngBounds bounds;
    public final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
