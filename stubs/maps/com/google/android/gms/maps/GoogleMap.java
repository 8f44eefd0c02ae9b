/*
 * Stand-in of Google Play services maps for this app (no Google code); it renders no map.
 */
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps markers, circles, listeners, the my-location flag and the camera. The perform... methods
 * and the getters without a real-map counterpart let tests act as the user.
 */
public class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    /** Camera region before the first move: the whole world. */
    private static final LatLngBounds DEFAULT_BOUNDS =
            new LatLngBounds(new LatLng(-90, -180), new LatLng(90, 180));

    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<Circle> mCircles = new ArrayList<Circle>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnMyLocationChangeListener mOnMyLocationChangeListener;
    private boolean mMyLocationEnabled;
    private CameraPosition mCameraPosition = new CameraPosition(DEFAULT_BOUNDS);

    public Marker addMarker(final MarkerOptions options) {
        final Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        return marker;
    }

    public Circle addCircle(final CircleOptions options) {
        final Circle circle = new Circle(options);
        mCircles.add(circle);
        return circle;
    }

    /** Removes all markers and circles. */
    public void clear() {
        mMarkers.clear();
        mCircles.clear();
    }

    /** Degrees of longitude a pixel at the closest zoom (21) of a world 256 pixels wide at zoom 0. */
    private static final double MIN_DEGREES_PER_PIXEL = 360.0 / 256 / (1 << 21);

    private final View mView;

    GoogleMap(final View view) {
        mView = view;
    }

    /**
     * Moves the camera at once; the camera-change listener is called from the main looper. As on a
     * real (Mercator) map, the bounds fit inside the view less the padding in pixels, and the visible
     * region is the whole view at that scale.
     */
    public void moveCamera(final CameraUpdate update) {
        final int width = mView.getWidth() - 2 * update.padding;
        final int height = mView.getHeight() - 2 * update.padding;
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("Map size can't be 0 or less than the padding");
        }
        final LatLngBounds bounds = update.bounds;
        final double south = mercatorY(bounds.southwest.latitude);
        final double north = mercatorY(bounds.northeast.latitude);
        final double west = bounds.southwest.longitude;
        final double east = bounds.northeast.longitude;
        final double degreesPerPixel = Math.max(MIN_DEGREES_PER_PIXEL, Math.max((east - west) / width,
                Math.toDegrees(north - south) / height));
        final double halfWidth = degreesPerPixel * mView.getWidth() / 2;
        final double halfHeight = Math.toRadians(degreesPerPixel * mView.getHeight() / 2);
        final double centerX = (west + east) / 2;
        final double centerY = (south + north) / 2;
        final CameraPosition position = new CameraPosition(new LatLngBounds(
                new LatLng(latitude(centerY - halfHeight), centerX - halfWidth),
                new LatLng(latitude(centerY + halfHeight), centerX + halfWidth)));
        mCameraPosition = position;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnCameraChangeListener != null) {
                    mOnCameraChangeListener.onCameraChange(position);
                }
            }
        });
    }

    /** The Mercator projection's y of the latitude, in radians. */
    private static double mercatorY(final double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double latitude(final double mercatorY) {
        return Math.toDegrees(2 * Math.atan(Math.exp(mercatorY)) - Math.PI / 2);
    }

    /** No animation: the same as moveCamera. */
    public void animateCamera(final CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public Projection getProjection() {
        return new Projection(mCameraPosition.latLngBounds);
    }

    public void setOnCameraChangeListener(final OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(final OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(final OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(final InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return mInfoWindowAdapter;
    }

    public void setOnMyLocationChangeListener(final OnMyLocationChangeListener listener) {
        mOnMyLocationChangeListener = listener;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationEnabled(final boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    // For tests

    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(mMarkers);
    }

    public List<Circle> getCircles() {
        return new ArrayList<Circle>(mCircles);
    }

    /** A click on the marker: the listener, and the info window unless the listener returns true. */
    public void performMarkerClick(final Marker marker) {
        if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    /** A click on the marker's info window. */
    public void performInfoWindowClick(final Marker marker) {
        if (mOnInfoWindowClickListener != null) {
            mOnInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** A location fix; delivered only while my location is enabled. */
    public void performMyLocationChange(final Location location) {
        if (mMyLocationEnabled && mOnMyLocationChangeListener != null) {
            mOnMyLocationChangeListener.onMyLocationChange(location);
        }
    }
}
