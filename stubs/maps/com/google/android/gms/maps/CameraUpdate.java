/*
 * Stand-in of Google Play services maps for this app (no Google code); it renders no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move to the given bounds. */
public class CameraUpdate {
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(final LatLngBounds bounds, final int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
