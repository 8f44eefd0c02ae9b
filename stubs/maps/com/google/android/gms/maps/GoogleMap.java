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

    /** Moves the camera at once; the camera-change listener is called from the main looper. */
    public void moveCamera(final CameraUpdate update) {
        final CameraPosition position = new CameraPosition(update.bounds);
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
