/*
 * Stand-in for the Google Maps Android API (Play services), which no registry serves in the form
 * this app calls: only the members the app and the stand-ins call, drawing no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
  private CameraUpdateFactory() {}

  public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
    return new CameraUpdate(new CameraPosition(latLng, zoom));
  }

  public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
    return new CameraUpdate(cameraPosition);
  }
}
