/*
 * Stand-in for Android Maps Extensions (old package pl.mg6.android.maps.extensions), which no
 * registry serves: only the members this app calls, clustering markers on a pixel grid.
 */
package pl.mg6.android.maps.extensions;

import com.google.android.gms.maps.model.BitmapDescriptor;

/** Gives the icon of a cluster of the given number of markers. */
public interface IconDataProvider {
  BitmapDescriptor getIcon(int markersCount);
}
