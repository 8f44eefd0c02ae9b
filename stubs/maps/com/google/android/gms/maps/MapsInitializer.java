/*
 * Stand-in of Google Play services maps for this app (no Google code); it renders no map.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public class MapsInitializer {

    /** Nothing to set up. */
    public static int initialize(final Context context) {
        return ConnectionResult.SUCCESS;
    }
}
