/*
 * Stand-in for Google Maps' Polygon (com.google.android.gms.maps.model; play-services-maps is served
 * only for androidx and needs Google Play services): a polygon on a GoogleMap, holding its own copy of
 * the outline points and its stroke colour.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<LatLng> points;
    private final int strokeColor;

    public Polygon(PolygonOptions options) {
        this.points = new ArrayList<>(options.getPoints());
        this.strokeColor = options.getStrokeColor();
    }
}
