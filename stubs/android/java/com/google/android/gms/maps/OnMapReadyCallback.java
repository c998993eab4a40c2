/*
 * Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms.maps; play-services-maps is
 * served only for androidx and needs Google Play services): told of the GoogleMap by
 * SupportMapFragment.getMapAsync once the map is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
