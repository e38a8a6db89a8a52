/*
 * Shows the app's POIs as clustered markers on a map and connects marker taps to the list and
 * detail screens. onCreateView configures the map only when one is available: it sets the camera,
 * the location layer, the click and info-window handlers and the clustering, then calls
 * updateMarkersOnMap. updateMarkersOnMap rebuilds both the markers on the map and the markers list
 * that getPOIsFromVisibleMap later reads. Every marker stores its POI's ID as text in its snippet,
 * and each handler turns that back into a POIObject through DataManager. Tapping a cluster fills
 * the sibling list fragment; tapping a single marker opens the detail activity.
 */
package com.pelrenex.eurokey.android;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.mg6.android.maps.extensions.ClusteringSettings;
import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.SupportMapFragment;

public class ResultMapFragment extends SupportMapFragment implements GoogleMap.OnInfoWindowClickListener {
    /**
     * Assigned only when getMap() returned a map in onCreateView; updateMarkersOnMap checks it for
     * null, but centerMapOnLocation and onResume use it without a check.
     */
    private GoogleMap googleMap;
    /**
     * Holds the options built by the last updateMarkersOnMap call, so getPOIsFromVisibleMap can
     * work without reading markers back from the map.
     */
    private ArrayList<MarkerOptions> markers;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View resultMapFragmentView = super.onCreateView(inflater, container, savedInstanceState);
        // Tags the map's view; TabAnlagenFragment looks this fragment up by its fragment tag,
        // which is set separately when it is added.
        resultMapFragmentView.setTag("resultMap");

        // With no map, none of the setup runs, googleMap stays null and updateMarkersOnMap becomes
        // a no-op.
        if (getMap() != null) {
            googleMap = getExtendedMap();

            // The anonymous listener registered further down replaces this one, so info-window
            // taps reach that handler.
            googleMap.setOnInfoWindowClickListener(this);

            LatLng latlng = new LatLng(46.601187662654, 8.23211479362582);
            float initialZoom = 7;
            // Jumps the camera to the start position at once; centerMapOnLocation below then
            // animates to the same target and zoom.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, initialZoom));

            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // The location layer is switched on only when fine location is already granted;
            // onResume repeats this check.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
            }
            centerMapOnLocation(new LatLng(46.601187662654, 8.23211479362582), 7);
            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                @Override
                public void onInfoWindowClick(Marker marker) {
                    // For a cluster, the POIs behind all of its markers are loaded into the result
                    // list, and the view switches to the list.
                    if (marker.isCluster()) {
                        List<Marker> cluster = marker.getMarkers();

                        TabAnlagenFragment fragmentAnlagen = (TabAnlagenFragment) getActivity().getSupportFragmentManager().findFragmentByTag("tabAnlagen");
                        ResultListFragment resultFragment = fragmentAnlagen.resultListFragment;

                        ArrayList<POIObject> clusterPois = new ArrayList<POIObject>();
                        DataManager dataManager = DataManager.getInstance(null);
                        for (Marker m : cluster) {
                            // The snippet holds the POI ID as a string, written by
                            // updateMarkersOnMap.
                            POIObject poi = dataManager.getPoiById(Integer.valueOf(m.getSnippet()));
                            clusterPois.add(poi);
                        }
                        resultFragment.setListAdapter(new CustomListAdapter(getActivity(), android.R.layout.simple_list_item_1,
                                clusterPois));
                        resultFragment.listAdapter.notifyDataSetChanged();
                        // Because switchView shows the list for any target other than LIST,
                        // passing MAP hides the map; with false it keeps the adapter set just
                        // above instead of rebuilding it from the visible region.
                        fragmentAnlagen.switchView(MainActivity.viewType.MAP, false);

                        MainActivity activity = (MainActivity) getActivity();
                        activity.setCurrentView(MainActivity.viewType.LIST);
                        getActivity().invalidateOptionsMenu();

                    } else {
                        // A single marker opens the detail activity for its POI, passed as the
                        // poiID extra.
                        POIObject marker_poi = ((MainActivity) getActivity()).dataManager.getPoiById(Integer.valueOf(marker.getSnippet()));

                        // Show details-view
                        Intent intent = new Intent(getActivity(), DetailViewActivity.class);
                        intent.putExtra("poiID", marker_poi.poiID);
                        getActivity().startActivity(intent);

                    }
                }
            });
            GoogleMap.InfoWindowAdapter infoWindowAdapter = new GoogleMap.InfoWindowAdapter() {
                // Collator.getInstance() compares by the default locale's rules, so accented
                // titles sort the way the user's language expects.
                private Collator collator = Collator.getInstance();
                private TextView tv;
                // Sorts markers by title, markers without title last
                private Comparator<Marker> comparator = new Comparator<Marker>() {
                    @Override
                    public int compare(Marker lhs, Marker rhs) {
                        String l = lhs.getTitle();
                        String r = rhs.getTitle();
                        if (l == null && r == null) {
                            return 0;
                        }

                        if (l == null) {
                            return 1;
                        }

                        if (r == null) {
                            return -1;
                        }

                        return collator.compare(l, r);
                    }
                };

                {
                    // Runs once when the adapter is created; this one TextView is reused for every
                    // cluster window, and its text is overwritten on each call.
                    tv = new TextView(getActivity());
                    tv.setTextColor(Color.BLACK);
                }

                @Override
                public View getInfoWindow(Marker marker) {
                    // Returning null keeps the default window frame, so the map asks
                    // getInfoContents for the body.
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    if (marker.isCluster()) {
                        String s = "";
                        int maxEntries = 3;
                        List<Marker> markerList = marker.getMarkers();
                        // Takes up to three titles in sorted order. Example: titles B, A, null, D,
                        // C give A, B and C, leaving D and the untitled marker, so a count line
                        // for 2 more follows.
                        for (int i = 0; i < maxEntries; i++) {
                            if (markerList.size() > 0) {
                                Marker m = Collections.min(markerList, comparator);
                                String t = m.getTitle();
                                if (t != null) {
                                    s += t + "\n";
                                    markerList.remove(m);
                                } else {
                                    // Untitled markers sort last, so a null minimum means no
                                    // titled markers are left.
                                    break;
                                }
                            }
                        }
                        if (s.length() == 0) {
                            s = "";
                        } else {
                            // While markers remain, the last newline stays, and the und string,
                            // the remaining count and the mehr string go on their own line.
                            if (markerList.size() > 0) {
                                s += getResources().getString(R.string.und) + " " + markerList.size() + " " + getResources().getString(R.string.mehr) + "...";
                            } else {
                                // When every marker was listed, the trailing newline is cut.
                                s = s.substring(0, s.length() - 1);
                            }
                        }
                        tv.setText(s);
                        return tv;
                    } else {
                        // A single marker gets a new custom_marker view each time, showing its
                        // title and the street of its POI.
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_marker, null);
                        DataManager dataManager = DataManager.getInstance(null);

                        POIObject poi = dataManager.getPoiById(Integer.valueOf(marker.getSnippet()));

                        TextView standortTextview = (TextView) view.findViewById(R.id.title);
                        standortTextview.setText(marker.getTitle());

                        TextView standortStrasseTextview = (TextView) view.findViewById(R.id.subtitle);
                        standortStrasseTextview.setText(poi.getStandortStrasse());

                        return view;
                    }
                }
            };
            googleMap.setInfoWindowAdapter(infoWindowAdapter);
            // create settings
            ClusteringSettings clusteringSettings = new ClusteringSettings();
            // The clustering settings use MapClusterIconProvider to draw the cluster icons.
            clusteringSettings.enabled(true).addMarkersDynamically(true);
            clusteringSettings.clusterSize(50);
            clusteringSettings.iconDataProvider(new MapClusterIconProvider(getResources())).addMarkersDynamically(true);
            // enable clustering
            googleMap.setClustering(clusteringSettings);
            // assign markers
            updateMarkersOnMap();
        }
        return resultMapFragmentView;
    }


    public void updateMarkersOnMap() {
        if (googleMap != null) {
            // Removes every marker before rebuilding, so repeated calls don't pile up duplicates.
            googleMap.clear();

            ArrayList<POIObject> mapPOIs = ((MainActivity) getActivity()).dataManager.getPoisFiltered();
            // A new list replaces the old one, so getPOIsFromVisibleMap only sees markers from
            // this rebuild.
            markers = new ArrayList<MarkerOptions>();

            for (int i = 0; i < mapPOIs.size(); i++) {
                POIObject poi = mapPOIs.get(i);
                // Only POIs whose deaktiviert is 0 get a marker; the others are left out of both
                // the map and the markers list.
                if(poi.deaktiviert==0) {
                    MarkerOptions marker = new MarkerOptions();
                    // standortY is used as latitude and standortX as longitude.
                    marker.position(new LatLng(poi.standortY, poi.standortX));
                    marker.title(poi.standortBezeichnung);
                    // Stores the ID as text so the click and info-window handlers can look the POI
                    // up again.
                    marker.snippet(String.valueOf(poi.poiID));
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(poi.getMapImageID());
                    marker.icon(icon);
                    markers.add(marker);
                    googleMap.addMarker(marker);
                }
            }
        }
    }


    /**
     * Animates instead of jumping; it needs googleMap to have been set in onCreateView.
     */
    public void centerMapOnLocation(LatLng location, int zoomlevel) {
        // Centers the map on the passed location
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(location.latitude, location.longitude))
                .zoom(zoomlevel)
                .build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }


    public ArrayList<POIObject> getPOIsFromVisibleMap() {
        ArrayList<POIObject> poisOnVisibleMap = new ArrayList<POIObject>();

        if (getMap() != null) {
            LatLngBounds visibleRegionBounds = getMap().getProjection().getVisibleRegion().latLngBounds;

            // Walks the stored options rather than the map's markers, so POIs inside a cluster
            // still count one by one, and only if their position lies inside the visible bounds.
            for (int i = 0; i < markers.size(); i++) {
                MarkerOptions marker = markers.get(i);
                if (visibleRegionBounds.contains(marker.getPosition())) {
                    // Retrieve POI by its ID.
                    POIObject poi = DataManager.getInstance(null).getPoiById(Integer.valueOf(marker.getSnippet()));

                    // Add these to poisOnVisibleMap if not already in there
                    if (!poisOnVisibleMap.contains(poi)) {
                        // Skips a POI that is already in the result, compared with contains.
                        poisOnVisibleMap.add(poi);
                    }
                }
            }
        }
        return poisOnVisibleMap;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Opens the detail screen for the tapped marker's POI, found through the ID in its
        // snippet.
        DataManager dataManager = ((MainActivity) getActivity()).dataManager;
        POIObject marker_poi = dataManager.getPoiById(Integer.valueOf(marker.getSnippet()));

        // Show details-view
        Intent intent = new Intent(getActivity(), DetailViewActivity.class);
        intent.putExtra("poiID", marker_poi.poiID);
        getActivity().startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks the permission again on every resume, so a grant given after creation turns the
        // location layer on.
        if (getMap() != null) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
            }
        }
    }
}
