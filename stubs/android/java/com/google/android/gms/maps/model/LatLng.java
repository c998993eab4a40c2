/*
 * Stand-in for Google Maps' LatLng (com.google.android.gms.maps.model, from play-services-maps, which
 * is served only for androidx and needs Google Play services): a point in degrees with the public
 * final fields latitude and longitude that the app and android-maps-utils' PolyUtil read.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
