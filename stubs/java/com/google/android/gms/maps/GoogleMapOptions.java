/*
 * Stand-in for the Google Maps Android API (Play services), which no registry serves in the form
 * this app calls: only the members the app and the stand-ins call, drawing no map.
 */
package com.google.android.gms.maps;

/** Options of a MapView; the stand-in has none to set. */
public class GoogleMapOptions {
}
