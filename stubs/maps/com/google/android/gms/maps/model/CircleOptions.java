/*
 * Stand-in of Google Play services maps for this app (no Google code); it renders no map.
 */
package com.google.android.gms.maps.model;

public class CircleOptions {
    private LatLng mCenter;
    private double mRadius;
    private int mFillColor;
    /**
     * Unset stroke colour and width stay 0 in this stub, unlike the maps library, where they
     * default to black and 10 pixels.
     */
    private int mStrokeColor;
    private float mStrokeWidth;

    public CircleOptions center(final LatLng center) {
        mCenter = center;
        return this;
    }

    public CircleOptions radius(final double radius) {
        mRadius = radius;
        return this;
    }

    public CircleOptions fillColor(final int color) {
        mFillColor = color;
        return this;
    }

    public CircleOptions strokeColor(final int color) {
        mStrokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(final float width) {
        mStrokeWidth = width;
        return this;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public double getRadius() {
        return mRadius;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }
}
