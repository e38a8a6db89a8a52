/*
 * Stand-in for the Google Maps Android API (Play services), which no registry serves in the form
 * this app calls: only the members the app and the stand-ins call, drawing no map.
 */
package com.google.android.gms.maps.model;

/** A marker on the map, at the position of its options when added; a drag moves it. */
public class Marker {
  private final MarkerOptions options;
  private LatLng position;

  public Marker(MarkerOptions options) {
    this.options = options;
    position = options.getPosition();
  }

  public LatLng getPosition() {
    return position;
  }

  public void setPosition(LatLng position) {
    this.position = position;
  }

  public boolean isDraggable() {
    return options.isDraggable();
  }
}
