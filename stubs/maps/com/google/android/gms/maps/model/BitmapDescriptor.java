/*
 * Stand-in of Google Play services maps for this app (no Google code); it renders no map.
 */
package com.google.android.gms.maps.model;

/** Names a drawable resource; nothing is loaded. */
public class BitmapDescriptor {
    private final int mResourceId;

    BitmapDescriptor(final int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
