/*
 * Stand-in of Google Play services maps for this app (no Google code); it renders no map.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
