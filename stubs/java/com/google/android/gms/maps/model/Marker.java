/*
 * Stand-in for the Google Maps Android API (Play services), which no registry serves in the form
 * this app calls: only the members the app and the stand-ins call, drawing no map.
 */
package com.google.android.gms.maps.model;

/** A marker on the map; it copies its options, so later changes to them do not move it. */
public class Marker {
  private LatLng position;
  private final String title;
  private final String snippet;
  private final BitmapDescriptor icon;
  private final boolean draggable;

  public Marker(MarkerOptions options) {
    position = options.getPosition();
    title = options.getTitle();
    snippet = options.getSnippet();
    icon = options.getIcon();
    draggable = options.isDraggable();
  }

  public LatLng getPosition() {
    return position;
  }

  public void setPosition(LatLng position) {
    this.position = position;
  }

  public String getTitle() {
    return title;
  }

  public String getSnippet() {
    return snippet;
  }

  public BitmapDescriptor getIcon() {
    return icon;
  }

  public boolean isDraggable() {
    return draggable;
  }
}
