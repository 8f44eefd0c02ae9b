/*
 * Serves as a base for form fragments that may contain a MapView. It forwards the fragment
 * lifecycle calls to that map and switches the user-location layer on at resume and off at pause.
 * Each forwarding step checks for null, because the inflated layout may have no view with the map
 * id and the reference is cleared on destroy. Location tracking runs only when the hosting
 * CustomerActivity supplies no location-search customer. Subclasses receive each position through
 * onUserLocationChanged, and receive null when tracking stops.
 */
package de.solroza.advantextab_920.app;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.model.Kunde;

public abstract class MapFragment extends FormActionFragment {
    protected MapView mMapView;
    /**
     * This field is set from the hosting activity in onCreate. When it is non-null,
     * changeUserLocationState does nothing at all.
     */
    protected Kunde mCustomerLocationSearch;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);

        mMapView = (MapView) rootView.findViewById(R.id.mapView);
        if (mMapView != null) {
            // MapView needs its onCreate forwarded with the saved state before the other lifecycle
            // calls it receives below.
            mMapView.onCreate(savedInstanceState);
        }

        return rootView;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the fragment to be hosted by a CustomerActivity.
        mCustomerLocationSearch = ((CustomerActivity) getActivity()).getLocationSearchCustomer();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mMapView != null) {
            mMapView.onResume();
            changeUserLocationState(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mMapView != null) {
            mMapView.onPause();
            changeUserLocationState(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mMapView != null) {
            mMapView.onDestroy();
            // Clearing the reference makes any later forwarding or location switch skip the
            // destroyed map.
            mMapView = null;
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    private void changeUserLocationState(final boolean enabled) {
        if (mCustomerLocationSearch == null) {
            if (mMapView != null && mMapView.getMap() != null) {
                if (enabled) {
                    // The enabled check keeps the listener from being registered again when resume
                    // follows a resume without a pause.
                    if (!mMapView.getMap().isMyLocationEnabled()) {
                        mMapView.getMap().setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                            @Override
                            public void onMyLocationChange(final Location location) {
                                onUserLocationChanged(location);
                            }
                        });
                        mMapView.getMap().setMyLocationEnabled(true);
                    }
                } else {
                    if (mMapView.getMap().isMyLocationEnabled()) {
                        mMapView.getMap().setMyLocationEnabled(false);
                        mMapView.getMap().setOnMyLocationChangeListener(null);
                        // The null tells subclasses that no current user position is available any
                        // more.
                        onUserLocationChanged(null);
                    }
                }
            }
        }
    }

    /**
     * This hook is called with each new user position, or with null once tracking is turned off.
     */
    protected void onUserLocationChanged(final Location location) {
        // nothing to do here
    }
}
