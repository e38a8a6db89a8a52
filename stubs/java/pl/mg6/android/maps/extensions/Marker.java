/*
 * Stand-in for Android Maps Extensions (old package pl.mg6.android.maps.extensions), which no
 * registry serves: only the members this app calls, clustering markers on a pixel grid.
 */
package pl.mg6.android.maps.extensions;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/** A single marker, or a cluster of markers that lie close together at the current zoom. */
public interface Marker {
  boolean isCluster();

  /** A cluster's members, in a new list that the caller may change; null for a single marker. */
  List<Marker> getMarkers();

  String getTitle();

  String getSnippet();

  LatLng getPosition();
}
