/*
 * Tests the map and list of the Anlagen tab. The map helper casts the tab's extended map to
 * DelegatingGoogleMap to reach the displayed markers and to show and click info windows.
 * markedSites reads the site IDs from marker snippets with clusters opened, cluster finds the
 * first cluster, and listedSites reads the POIObject IDs from the list adapter. The tests cover
 * clustering by zoom, info window text and clicks, switching between map and list and back,
 * recreating the activity, the category filter, and search by site name and by a place that the
 * PlacingGeocoder shadow resolves.
 */
package com.pelrenex.eurokey.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.impl.DelegatingGoogleMap;

/** Map with clusters and info windows, list, map/list switch, filter, search. */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTestSupport {
    /**
     * A point in the middle of the Bern sites, used to zoom in until their cluster splits.
     */
    private static final LatLng BERN = new LatLng(46.948, 7.44);

    private static DelegatingGoogleMap map(MainActivity activity) {
        // tabAnlagen comes from the base class; the cast works only while the tab's map is this
        // DelegatingGoogleMap.
        return (DelegatingGoogleMap) tabAnlagen(activity).resultMapFragment.getExtendedMap();
    }

    /** The site IDs of the markers on the map, clusters opened. */
    private static List<String> markedSites(MainActivity activity) {
        List<String> ids = new ArrayList<>();
        for (Marker marker : map(activity).getDisplayedMarkers()) {
            if (marker.isCluster()) {
                for (Marker member : marker.getMarkers()) {
                    ids.add(member.getSnippet());
                }
            } else {
                ids.add(marker.getSnippet());
            }
        }
        return ids;
    }

    /**
     * Returns the first cluster among the displayed markers, or null when none is shown; the
     * callers expect one at the start-up zoom.
     */
    private static Marker cluster(MainActivity activity) {
        for (Marker marker : map(activity).getDisplayedMarkers()) {
            if (marker.isCluster()) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Every adapter item is cast to POIObject, so the list must hold sites only.
     */
    private static List<Integer> listedSites(ResultListFragment list) {
        List<Integer> ids = new ArrayList<>();
        ListAdapter adapter = list.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((POIObject) adapter.getItem(i)).getPoiID());
        }
        return ids;
    }

    @Test
    public void mapShowsTheActiveSitesWithTheBernSitesClusteredAtZoom7() throws Exception {
        MainActivity activity = startApp();

        List<String> ids = markedSites(activity);
        // 10 sites are shown: site 8 is left out and site 10 is included.
        assertEquals(10, ids.size());
        assertFalse(ids.contains("8")); // deactivated
        assertTrue(ids.contains("10")); // from the start-up update
        Marker cluster = cluster(activity);
        // The one cluster at start-up holds the five Bern sites.
        assertEquals(5, cluster.getMarkers().size());

        // At zoom 15 on BERN no marker is a cluster any more, and the count stays 10, so no site
        // is lost when clusters split.
        tabAnlagen(activity).resultMapFragment.centerMapOnLocation(BERN, 15);
        for (Marker marker : map(activity).getDisplayedMarkers()) {
            assertFalse(marker.isCluster());
        }
        assertEquals(10, markedSites(activity).size());
    }

    @Test
    public void infoWindowsShowTheSiteOrUpToThreeTitles() throws Exception {
        MainActivity activity = startApp();
        DelegatingGoogleMap map = map(activity);

        TextView clusterWindow = (TextView) map.showInfoWindow(cluster(activity));
        // The first three titles, then "und 2 mehr..." for the remaining 5 - 3 = 2 members of the
        // cluster.
        assertEquals("Bahnhof Bern\nBundeshaus\nHallenbad Hirschengraben\nund 2 mehr...", clusterWindow.getText().toString());

        for (Marker marker : map.getDisplayedMarkers()) {
            // Only site 6's marker is checked: its title and address fill the window, and clicking
            // the window starts DetailViewActivity with poiID 6.
            if ("6".equals(marker.getSnippet())) {
                View window = map.showInfoWindow(marker);
                assertEquals("Zürich Hauptbahnhof", ((TextView) window.findViewById(R.id.title)).getText().toString());
                assertEquals("Bahnhofplatz 15", ((TextView) window.findViewById(R.id.subtitle)).getText().toString());

                map.clickInfoWindow(marker);
                Intent detail = shadowOf(activity).getNextStartedActivity();
                assertEquals(DetailViewActivity.class.getName(), detail.getComponent().getClassName());
                assertEquals(6, detail.getIntExtra("poiID", 0));
            }
        }
    }

    @Test
    public void tappingAClusterWindowListsItsSites() throws Exception {
        MainActivity activity = startApp();
        TabAnlagenFragment tab = tabAnlagen(activity);

        map(activity).clickInfoWindow(cluster(activity));
        // Clicking a cluster window switches the tab to its list; idling runs the fragment change
        // before the list is read, which then holds the cluster's five sites.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5, listedSites(tab.resultListFragment).size());
        assertTrue(tab.resultMapFragment.isHidden());
        assertFalse(tab.resultListFragment.isHidden());
    }

    @Test
    public void switchListsTheSitesVisibleOnTheMapAndBackReturnsToTheMap() throws Exception {
        MainActivity activity = startApp();
        TabAnlagenFragment tab = tabAnlagen(activity);

        // The list holds only sites inside the visible map area, and the switch item then reads
        // "Karte".
        tapMenu(activity, R.id.menu_switch);
        assertTrue(tab.resultMapFragment.isHidden());
        List<Integer> listed = listedSites(tab.resultListFragment);
        assertTrue(listed.contains(1));
        assertFalse(listed.contains(9)); // Geneva lies west of the map at zoom 7
        assertFalse(listed.contains(8));
        assertEquals("Karte", optionsMenu(activity).findItem(R.id.menu_switch).getTitle().toString());

        // Back from the list returns to the map instead of leaving the activity, and the item
        // reads "Liste" again.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tab.resultMapFragment.isHidden());
        assertTrue(tab.resultListFragment.isHidden());
        assertEquals("Liste", optionsMenu(activity).findItem(R.id.menu_switch).getTitle().toString());
    }

    @Test
    public void recreatingTheActivityKeepsOneMapAndOneListAndWhatWasShown() throws Exception {
        MainActivity activity = startApp();
        tapMenu(activity, R.id.menu_switch);
        // With the list shown and another tab selected, the activity is recreated through the base
        // class's controller; the old activity is gone, so it is fetched again.
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        controller.recreate();
        finishBackgroundWork();
        activity = controller.get();
        // After recreation the Anlagen tab is still hidden, and once it is selected again the item
        // reads "Karte", so the list was kept as the view shown.
        assertTrue(tabAnlagen(activity).isHidden());
        activity.getSupportActionBar().setSelectedNavigationItem(0);
        assertEquals("Karte", optionsMenu(activity).findItem(R.id.menu_switch).getTitle().toString());

        int maps = 0;
        int lists = 0;
        // Counts the map and list fragments; exactly one of each must remain, so recreation must
        // not add a second map or list.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            maps += fragment instanceof ResultMapFragment ? 1 : 0;
            lists += fragment instanceof ResultListFragment ? 1 : 0;
        }
        assertEquals(1, maps);
        assertEquals(1, lists);
        assertEquals(10, markedSites(activity).size());
    }

    @Test
    public void turningACategoryOffRemovesItsSitesFromMapAndList() throws Exception {
        MainActivity activity = startApp();
        TabAnlagenFragment tab = tabAnlagen(activity);

        tapMenu(activity, R.id.menu_filter);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView categories = (ListView) shadowOf(dialog).getView();
        // Item 0 is the WC category; clicking it unchecks its box, and the positive button applies
        // the filter.
        shadowOf(categories).performItemClick(0); // WC
        assertFalse(((CheckedTextView) categories.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> marked = markedSites(activity);
        // Taking the WC sites 1 and 6 off the 10 leaves 8 markers; the list of 8 also lacks site
        // 8.
        assertEquals(8, marked.size());
        assertFalse(marked.contains("1") || marked.contains("6"));
        List<Integer> listed = listedSites(tab.resultListFragment);
        assertEquals(8, listed.size());
        assertFalse(listed.contains(1) || listed.contains(6) || listed.contains(8));
    }

    @Test
    public void searchListsTheSitesOfAPlaceOrSaysThatNoneWasFound() throws Exception {
        MainActivity activity = startApp();
        TabAnlagenFragment tab = tabAnlagen(activity);
        MenuItem search = optionsMenu(activity).findItem(R.id.menu_search);
        // The search view lives in the action view, so the item is expanded first; setQuery with
        // true submits the query.
        search.expandActionView();
        SearchView searchView = (SearchView) search.getActionView();

        // Robolectric's geocoder places nothing, so the sites are searched.
        searchView.setQuery("Bern", true);
        finishBackgroundWork();
        // "Bern" lists sites 1 to 5 in this order.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), listedSites(tab.resultListFragment));

        searchView.setQuery("Nirgendwo", true);
        finishBackgroundWork();
        // A query matching no site and no place ends in this dialog.
        assertEquals("Keine Anlagen gefunden.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A geocoder that places "Basel", and notes whether the UI waited for it. */
    @Implements(Geocoder.class)
    public static class PlacingGeocoder {
        /**
         * Static so the test can read it after the shadow runs; every call overwrites it.
         */
        static boolean calledOnMainThread;

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            // True when the lookup runs on the main looper's thread.
            calledOnMainThread = Looper.myLooper() == Looper.getMainLooper();
            List<Address> addresses = new ArrayList<>();
            // Only names starting with "Basel" get one address; any other name gets an empty list.
            if (locationName.startsWith("Basel")) {
                Address address = new Address(Locale.GERMAN);
                address.setLatitude(47.5596);
                address.setLongitude(7.5886);
                addresses.add(address);
            }
            return addresses;
        }
    }

    @Test
    @Config(shadows = PlacingGeocoder.class)
    public void searchForAnAddressCentresTheMapOnIt() throws Exception {
        MainActivity activity = startApp();
        // searchMap is called directly; finishBackgroundWork runs the lookup, and the flag then
        // has to show it did not run on the main thread.
        tabAnlagen(activity).searchMap("Basel");
        finishBackgroundWork();
        assertFalse(PlacingGeocoder.calledOnMainThread);

        CameraPosition camera = tabAnlagen(activity).resultMapFragment.getMap().getCameraPosition();
        // The camera ends up centred on the address the geocoder returned, at zoom 13.
        assertEquals(new LatLng(47.5596, 7.5886), camera.target);
        assertEquals(13, camera.zoom, 0);
    }
}
