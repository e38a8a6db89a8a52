/*
 * Stand-in for the Google Maps Android API (Play services), which no registry serves in the form
 * this app calls: only the members the app and the stand-ins call, drawing no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/** Web Mercator with 256-pixel tiles: the world is 256 * 2^zoom pixels wide. */
public final class Projection {
  private final CameraPosition camera;
  private final int width;
  private final int height;

  Projection(CameraPosition camera, int width, int height) {
    this.camera = camera;
    this.width = width;
    this.height = height;
  }

  /** The point's pixel coordinates {x, y} on the whole world map at this zoom. */
  public static double[] toWorldPoint(LatLng latLng, float zoom) {
    double scale = 256 * Math.pow(2, zoom);
    double sinLat = Math.sin(Math.toRadians(latLng.latitude));
    double x = (latLng.longitude + 180) / 360 * scale;
    double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * scale;
    return new double[] {x, y};
  }

  private static LatLng fromWorldPoint(double x, double y, float zoom) {
    double scale = 256 * Math.pow(2, zoom);
    double longitude = x / scale * 360 - 180;
    double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / scale))));
    return new LatLng(latitude, longitude);
  }

  public VisibleRegion getVisibleRegion() {
    double[] center = toWorldPoint(camera.target, camera.zoom);
    LatLng southwest = fromWorldPoint(center[0] - width / 2.0, center[1] + height / 2.0, camera.zoom);
    LatLng northeast = fromWorldPoint(center[0] + width / 2.0, center[1] - height / 2.0, camera.zoom);
    return new VisibleRegion(new LatLngBounds(southwest, northeast));
  }
}
