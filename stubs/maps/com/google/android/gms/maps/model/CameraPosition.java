/*
 * Stand-in of Google Play services maps for this app (no Google code); it renders no map.
 */
package com.google.android.gms.maps.model;

/** The camera as a shown region and its centre (no zoom level: nothing is drawn). */
public class CameraPosition {
    public final LatLng target;
    public final LatLngBounds latLngBounds;

    public CameraPosition(final LatLngBounds latLngBounds) {
        this.target = latLngBounds.getCenter();
        this.latLngBounds = latLngBounds;
    }
}
