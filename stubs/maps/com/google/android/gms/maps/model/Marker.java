/*
 * Stand-in of Google Play services maps for this app (no Google code); it renders no map.
 */
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

/**
 * A marker on one GoogleMap. Equality is identity, so it can be a HashMap key.
 */
public class Marker {
    private final GoogleMap mMap;
    private final LatLng mPosition;
    private final String mTitle;
    private final BitmapDescriptor mIcon;
    private boolean mInfoWindowShown;
    private View mInfoWindowView;

    public Marker(final GoogleMap map, final MarkerOptions options) {
        mMap = map;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mIcon = options.getIcon();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    /**
     * Builds the window with the map's InfoWindowAdapter: getInfoWindow, else getInfoContents.
     * Without an adapter the window is shown with no view.
     */
    public void showInfoWindow() {
        final GoogleMap.InfoWindowAdapter adapter = mMap.getInfoWindowAdapter();
        View view = null;
        if (adapter != null) {
            view = adapter.getInfoWindow(this);
            if (view == null) {
                view = adapter.getInfoContents(this);
            }
        }
        mInfoWindowView = view;
        mInfoWindowShown = true;
    }

    public void hideInfoWindow() {
        mInfoWindowView = null;
        mInfoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    /** The view built by the last showInfoWindow(), or null. */
    public View getInfoWindowView() {
        return mInfoWindowView;
    }
}
