/*
 * Stand-in of Google Play services maps for this app (no Google code); it renders no map.
 */
package com.google.android.gms.maps.model;

/** A circle on a map; the radius is in metres. */
public class Circle {
    private final CircleOptions mOptions;

    public Circle(final CircleOptions options) {
        mOptions = options;
    }

    public LatLng getCenter() {
        return mOptions.getCenter();
    }

    public double getRadius() {
        return mOptions.getRadius();
    }

    public int getFillColor() {
        return mOptions.getFillColor();
    }

    public int getStrokeColor() {
        return mOptions.getStrokeColor();
    }

    public float getStrokeWidth() {
        return mOptions.getStrokeWidth();
    }
}
