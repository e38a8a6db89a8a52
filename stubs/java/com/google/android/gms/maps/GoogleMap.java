/*
 * Stand-in for the Google Maps Android API (Play services), which no registry serves in the form
 * this app calls: only the members the app and the stand-ins call, drawing no map.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera, map type, UI settings, markers and listeners. The visible region follows from
 * the camera and the size of the map's view; my location is the device's last known GPS fix.
 */
public class GoogleMap {
  public static final int MAP_TYPE_NORMAL = 1;

  private final Context context;
  private View view;
  private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
  private int mapType = MAP_TYPE_NORMAL;
  private boolean myLocationEnabled;
  private final UiSettings uiSettings = new UiSettings();
  private final List<Marker> markers = new ArrayList<>();
  private OnMarkerDragListener onMarkerDragListener;

  public interface OnMarkerDragListener {
    void onMarkerDragStart(Marker marker);

    void onMarkerDrag(Marker marker);

    void onMarkerDragEnd(Marker marker);
  }

  GoogleMap(Context context, View view) {
    this.context = context;
    this.view = view;
  }

  void setView(View view) {
    this.view = view;
  }

  public void moveCamera(CameraUpdate update) {
    camera = update.position;
  }

  /**
   * Jumps to the target at once, unlike the real map, which animates the camera over time.
   */
  public void animateCamera(CameraUpdate update) {
    camera = update.position;
  }

  public CameraPosition getCameraPosition() {
    return camera;
  }

  public void setMapType(int type) {
    mapType = type;
  }

  public void setMyLocationEnabled(boolean enabled) {
    myLocationEnabled = enabled;
  }

  public UiSettings getUiSettings() {
    return uiSettings;
  }

  public Marker addMarker(MarkerOptions options) {
    Marker marker = new Marker(options);
    markers.add(marker);
    return marker;
  }

  public void clear() {
    markers.clear();
  }

  public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    onMarkerDragListener = listener;
  }

  /** The last known GPS location while my location is enabled, else null. */
  public Location getMyLocation() {
    if (!myLocationEnabled) {
      return null;
    }
    try {
      LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    } catch (SecurityException e) {
      return null;
    }
  }

  public Projection getProjection() {
    int width = view != null ? view.getWidth() : 0;
    int height = view != null ? view.getHeight() : 0;
    if (width == 0 || height == 0) {
      width = context.getResources().getDisplayMetrics().widthPixels;
      height = context.getResources().getDisplayMetrics().heightPixels;
    }
    return new Projection(camera, width, height);
  }

  /** For tests, as the user: drags the index-th marker added to the given position. */
  public void dragMarker(int index, LatLng position) {
    Marker marker = markers.get(index);
    if (marker.isDraggable() && onMarkerDragListener != null) {
      onMarkerDragListener.onMarkerDragStart(marker);
      marker.setPosition(position);
      onMarkerDragListener.onMarkerDrag(marker);
      onMarkerDragListener.onMarkerDragEnd(marker);
    }
  }
}
