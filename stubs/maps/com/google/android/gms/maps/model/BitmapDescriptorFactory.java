// Stand-in for the Google Maps Android API: maps need Google Play services, which are not here.
// Only the members the app calls; the map keeps what it is given so that a run can read it back.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
