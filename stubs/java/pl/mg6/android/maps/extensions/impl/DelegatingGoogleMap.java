/*
 * Stand-in for Android Maps Extensions (old package pl.mg6.android.maps.extensions), which no
 * registry serves: only the members this app calls, clustering markers on a pixel grid.
 */
package pl.mg6.android.maps.extensions.impl;

import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.mg6.android.maps.extensions.ClusteringSettings;
import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;

/**
 * Wraps the Google map. With clustering on, the markers whose world pixels at the current zoom fall
 * in the same clusterSize grid cell are shown as one cluster marker. The clusters are made when
 * the markers are shown, again only after markers, settings or the zoom have changed, so adding
 * many markers costs no clustering each.
 */
public class DelegatingGoogleMap implements GoogleMap {
  private final com.google.android.gms.maps.GoogleMap real;
  private final List<SingleMarker> markers = new ArrayList<>();
  // The markers shown, made at clusteredZoom; null until made again after a change.
  private List<Marker> displayed;
  private float clusteredZoom;
  private ClusteringSettings clusteringSettings = new ClusteringSettings();
  private InfoWindowAdapter infoWindowAdapter;
  private OnInfoWindowClickListener onInfoWindowClickListener;

  public DelegatingGoogleMap(com.google.android.gms.maps.GoogleMap real) {
    this.real = real;
  }

  @Override
  public void setClustering(ClusteringSettings clusteringSettings) {
    this.clusteringSettings = clusteringSettings;
    displayed = null;
  }

  @Override
  public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    infoWindowAdapter = adapter;
  }

  @Override
  public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    onInfoWindowClickListener = listener;
  }

  @Override
  public Marker addMarker(MarkerOptions options) {
    // Nothing reaches the underlying map here; markers go onto it only when getDisplayedMarkers
    // next clusters them, while the real library places them on adding.
    SingleMarker marker = new SingleMarker(options);
    markers.add(marker);
    displayed = null;
    return marker;
  }

  @Override
  public void clear() {
    markers.clear();
    displayed = null;
  }

  @Override
  public void moveCamera(CameraUpdate update) {
    real.moveCamera(update);
  }

  @Override
  public void animateCamera(CameraUpdate update) {
    real.animateCamera(update);
  }

  @Override
  public void setMapType(int type) {
    real.setMapType(type);
  }

  @Override
  public void setMyLocationEnabled(boolean enabled) {
    real.setMyLocationEnabled(enabled);
  }

  /** The markers shown now: single markers and clusters. */
  public List<Marker> getDisplayedMarkers() {
    if (displayed == null || real.getCameraPosition().zoom != clusteredZoom) {
      makeClusters();
    }
    return new ArrayList<>(displayed);
  }

  /** For tests, as the user: taps the marker and returns its info window. */
  public View showInfoWindow(Marker marker) {
    View view = infoWindowAdapter.getInfoWindow(marker);
    return view != null ? view : infoWindowAdapter.getInfoContents(marker);
  }

  /** For tests, as the user: taps the marker's info window. */
  public void clickInfoWindow(Marker marker) {
    onInfoWindowClickListener.onInfoWindowClick(marker);
  }

  private void makeClusters() {
    real.clear();
    displayed = new ArrayList<>();
    clusteredZoom = real.getCameraPosition().zoom;
    Map<String, List<SingleMarker>> cells = new LinkedHashMap<>();
    double size = clusteringSettings.getClusterSize();
    for (int i = 0; i < markers.size(); i++) {
      SingleMarker marker = markers.get(i);
      String cell = String.valueOf(i);
      if (clusteringSettings.isEnabled()) {
        double[] point = Projection.toWorldPoint(marker.getPosition(), clusteredZoom);
        cell = (long) Math.floor(point[0] / size) + ":" + (long) Math.floor(point[1] / size);
      }
      if (!cells.containsKey(cell)) {
        cells.put(cell, new ArrayList<SingleMarker>());
      }
      cells.get(cell).add(marker);
    }
    for (List<SingleMarker> members : cells.values()) {
      if (members.size() == 1) {
        real.addMarker(members.get(0).options);
        displayed.add(members.get(0));
      } else {
        ClusterMarker cluster = new ClusterMarker(members);
        MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
        if (clusteringSettings.getIconDataProvider() != null) {
          options.icon(clusteringSettings.getIconDataProvider().getIcon(members.size()));
        }
        real.addMarker(options);
        displayed.add(cluster);
      }
    }
  }

  private static class SingleMarker implements Marker {
    private final MarkerOptions options;

    SingleMarker(MarkerOptions options) {
      this.options = options;
    }

    @Override
    public boolean isCluster() {
      return false;
    }

    @Override
    public List<Marker> getMarkers() {
      return null;
    }

    @Override
    public String getTitle() {
      return options.getTitle();
    }

    @Override
    public String getSnippet() {
      return options.getSnippet();
    }

    @Override
    public LatLng getPosition() {
      return options.getPosition();
    }
  }

  private static class ClusterMarker implements Marker {
    private final List<SingleMarker> members;

    ClusterMarker(List<SingleMarker> members) {
      this.members = members;
    }

    @Override
    public boolean isCluster() {
      return true;
    }

    @Override
    public List<Marker> getMarkers() {
      return new ArrayList<Marker>(members);
    }

    @Override
    public String getTitle() {
      return null;
    }

    @Override
    public String getSnippet() {
      return null;
    }

    /** The mean position of the members. */
    @Override
    public LatLng getPosition() {
      double latitude = 0;
      double longitude = 0;
      for (SingleMarker member : members) {
        latitude += member.getPosition().latitude;
        longitude += member.getPosition().longitude;
      }
      return new LatLng(latitude / members.size(), longitude / members.size());
    }
  }
}
