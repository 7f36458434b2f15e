// Stand-in for the Google Maps Android API: maps need Google Play services, which are not here.
// Only the members the app calls; the map keeps what it is given so that a run can read it back.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Calls back at once; the real fragment calls back later, on the main thread.
        callback.onMapReady(map);
    }
}
