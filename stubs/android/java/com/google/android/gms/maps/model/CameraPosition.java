/*
 * Stand-in for Google Maps' CameraPosition (com.google.android.gms.maps.model; play-services-maps is
 * served only for androidx and needs Google Play services): the point the map is centred on (target)
 * and its zoom, as GoogleMap.OnCameraChangeListener receives it.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
