/*
 * Stand-in for the Google Maps Android API (Play services), which no registry serves in the form
 * this app calls: only the members the app and the stand-ins call, drawing no map.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A fragment whose view is a plain area in the colour of a map. */
public class SupportMapFragment extends Fragment {
  private GoogleMap map;
  private View mapView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mapView = new View(getActivity());
    mapView.setBackgroundColor(0xffe5e3df);
    if (map != null) {
      map.setView(mapView);
    }
    return mapView;
  }

  public GoogleMap getMap() {
    // Makes a map even before the view exists; the real getMap gives null then.
    if (map == null) {
      map = new GoogleMap(getActivity(), mapView);
    }
    return map;
  }
}
