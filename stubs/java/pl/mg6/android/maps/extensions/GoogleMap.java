/*
 * Stand-in for Android Maps Extensions (old package pl.mg6.android.maps.extensions), which no
 * registry serves: only the members this app calls, clustering markers on a pixel grid.
 */
package pl.mg6.android.maps.extensions;

import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.MarkerOptions;

/** The Google map with clustering; its markers are single markers or clusters. */
public interface GoogleMap {
  int MAP_TYPE_NORMAL = com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL;

  void setClustering(ClusteringSettings clusteringSettings);

  void setInfoWindowAdapter(InfoWindowAdapter adapter);

  void setOnInfoWindowClickListener(OnInfoWindowClickListener listener);

  Marker addMarker(MarkerOptions options);

  void clear();

  void moveCamera(CameraUpdate update);

  void animateCamera(CameraUpdate update);

  void setMapType(int type);

  void setMyLocationEnabled(boolean enabled);

  interface InfoWindowAdapter {
    View getInfoWindow(Marker marker);

    View getInfoContents(Marker marker);
  }

  interface OnInfoWindowClickListener {
    void onInfoWindowClick(Marker marker);
  }
}
