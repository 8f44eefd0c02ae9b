/*
 * Stand-in of Google Play services maps for this app (no Google code); it renders no map.
 */
package com.google.android.gms.maps.model;

public class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(final LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
