/*
 * Stand-in for Android Maps Extensions (old package pl.mg6.android.maps.extensions), which no
 * registry serves: only the members this app calls, clustering markers on a pixel grid.
 */
package pl.mg6.android.maps.extensions;

import pl.mg6.android.maps.extensions.impl.DelegatingGoogleMap;

public class SupportMapFragment extends com.google.android.gms.maps.SupportMapFragment {
  private GoogleMap map;

  /** The clustering map around getMap(), made once. */
  public GoogleMap getExtendedMap() {
    if (map == null) {
      com.google.android.gms.maps.GoogleMap delegate = getMap();
      if (delegate != null) {
        map = new DelegatingGoogleMap(delegate);
      }
    }
    return map;
  }
}
