/*
 * Stand-in of Google Play services maps for this app (no Google code); it renders no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/** The visible region of the camera at the time getProjection() was called. */
public class Projection {
    private final LatLngBounds mBounds;

    Projection(final LatLngBounds bounds) {
        mBounds = bounds;
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(mBounds);
    }
}
