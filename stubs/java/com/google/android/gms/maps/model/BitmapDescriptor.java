/*
 * Stand-in for the Google Maps Android API (Play services), which no registry serves in the form
 * this app calls: only the members the app and the stand-ins call, drawing no map.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker icon: a drawable resource or a bitmap. */
public class BitmapDescriptor {
  public final int resourceId;
  public final Bitmap bitmap;

  BitmapDescriptor(int resourceId, Bitmap bitmap) {
    this.resourceId = resourceId;
    this.bitmap = bitmap;
  }
}
