/*
 * Stand-in for Google Maps' CameraUpdateFactory (com.google.android.gms.maps; play-services-maps is
 * served only for androidx and needs Google Play services): newLatLngZoom(LatLng, float), a camera
 * update centring the map on a point at a zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
