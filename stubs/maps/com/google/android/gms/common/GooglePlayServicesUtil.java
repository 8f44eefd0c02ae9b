/*
 * Stand-in of Google Play services maps for this app (no Google code); it renders no map.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    /** The stand-in is the service, so it is always available. */
    public static int isGooglePlayServicesAvailable(final Context context) {
        return ConnectionResult.SUCCESS;
    }
}
