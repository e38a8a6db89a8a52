/*
 * Stand-in for the Google Maps Android API (Play services), which no registry serves in the form
 * this app calls: only the members the app and the stand-ins call, drawing no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
  final CameraPosition position;

  CameraUpdate(CameraPosition position) {
    this.position = position;
  }
}
