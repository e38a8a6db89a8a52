/*
 * Hosts the result list and the result map in one container and switches between them, showing the
 * map at first. searchMap hands a place name to a GeocodingTask; GeoCoderCallbackHandler then
 * either centers the map on the address found or falls back to searching the POIs by name, filling
 * the list and centering on the first hit. switchView hides one child and shows the other, and it
 * can refill the list from the POIs visible on the map. Both children are created once and found
 * by tag after the activity is recreated.
 */
package com.pelrenex.eurokey.android;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.maps.model.LatLng;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TabAnlagenFragment extends Fragment {
    /**
     * Both children are public so ResultMapFragment and the handler can reach the list and the map
     * directly.
     */
    public ResultListFragment resultListFragment;
    public ResultMapFragment resultMapFragment;
    /**
     * Set by searchMap and read by the handler when the geocoder finds nothing, so the handler
     * searches with the latest term.
     */
    private String searchTerm;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_anlagen, container, false);


        // A recreated activity brings its children back, e.g. after a rotation; they are kept
        // rather than added again.
        resultListFragment = (ResultListFragment) getFragmentManager().findFragmentByTag("resultList");
        resultMapFragment = (ResultMapFragment) getFragmentManager().findFragmentByTag("resultMap");
        // When the map fragment already exists, both children were restored, and adding them again
        // would stack duplicates in the container.
        if (resultMapFragment != null) {
            return v;
        }

        resultListFragment = new ResultListFragment();
        getFragmentManager().beginTransaction().add(R.id.resultContainer, resultListFragment, "resultList").commit();
        // The list is added and then hidden, so the map is what shows first.
        getFragmentManager().beginTransaction().hide(resultListFragment).commit();

        resultMapFragment = new ResultMapFragment();
        getFragmentManager().beginTransaction().add(R.id.resultContainer, resultMapFragment, "resultMap").commit();



        return v;
    }


    public void searchMap(String searchString) {
        searchTerm = searchString;

        GeoCoderCallbackHandler mHandler = new GeoCoderCallbackHandler(TabAnlagenFragment.this);

        // The search is limited by appending the country to the query, e.g. "Bern" becomes "Bern,
        // switzerland".
        String addressString = searchString + ", switzerland";

        final GeocodingTask gcTask = new GeocodingTask(getActivity());
        gcTask.setmHandler(mHandler);
        // The geocoder may look the address up on the network, so it runs on a background thread;
        // the handler gets the result on this one.
        gcTask.execute(addressString);

    }


    /**
     * Static, with only a weak reference to the fragment, so a pending result doesn't keep a
     * destroyed fragment alive; if the fragment is gone, the message is ignored.
     */
    private static class GeoCoderCallbackHandler extends Handler {

        private final WeakReference<TabAnlagenFragment> mFragment;

        public GeoCoderCallbackHandler(TabAnlagenFragment fragment) {
            mFragment = new WeakReference<TabAnlagenFragment>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            Address address = (Address) message.obj;
            TabAnlagenFragment fragment = mFragment.get();
            if (null != fragment) {
                if (null != address) {

                    // A geocoder hit centers the map at zoom 13 and leaves the list unchanged.
                    fragment.resultMapFragment.centerMapOnLocation(new LatLng(address.getLatitude(), address.getLongitude()), 13);
                } else {
                    // No geocoder result: fall back to searching the POIs themselves
                    Log.i("Eurokey", "No results from geocoder...");
                    MainActivity mainactivity = (MainActivity) fragment.getActivity();
                    DataManager dataManager = DataManager.getInstance(null);
                    ArrayList<POIObject> searchPois = dataManager.getPoisBySearchTerm(fragment.searchTerm);
                    // No POI matches either, so a dialog with the keine_anlagen_gefunden_text
                    // string is shown.
                    if (searchPois.size() == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mainactivity);
                        builder.setMessage(mainactivity.getResources().getString(R.string.keine_anlagen_gefunden_text)).setCancelable(true);
                        builder.setNeutralButton("OK", null);
                        AlertDialog alert = builder.create();
                        alert.show();

                    } else {
                        if (fragment != null){
                            if (fragment.resultListFragment != null) {
                                fragment.resultListFragment.setListAdapter(new CustomListAdapter(fragment.getActivity(),
                                        android.R.layout.simple_list_item_1, searchPois));
                                fragment.resultListFragment.listAdapter.notifyDataSetChanged();
                            }
                            if (fragment.resultMapFragment != null) {
                                // The map centers on the first match at zoom 13, while the list
                                // shows every match.
                                POIObject poi = searchPois.get(0);
                                fragment.resultMapFragment.centerMapOnLocation(new LatLng(poi.getStandortY(), poi.getStandortX()), 13);
                            }
                        }
                    }
                }
                InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard after every handled result, with or without a hit.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }
    }


    public void switchView(MainActivity.viewType target, boolean wishListUpdate) {
        // A LIST target shows the map and hides the list; any other target shows the list.
        if (target == MainActivity.viewType.LIST) {
            // switch to map view
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(resultListFragment);
            fragmentTransaction.show(resultMapFragment);

            fragmentTransaction.commit();
        } else {
            // Get visible POIs from map and refresh list accordingly
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // When asked, the list is rebuilt from the POIs inside the map's visible region before
            // it is shown.
            if (wishListUpdate) {
                resultListFragment.setListAdapter(new CustomListAdapter(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1,
                        resultMapFragment.getPOIsFromVisibleMap()));
                resultListFragment.listAdapter.notifyDataSetChanged();

            }
            fragmentTransaction.hide(resultMapFragment);
            fragmentTransaction.show(resultListFragment);
            // Only the switch to the list goes on the back stack, so Back undoes it and the map
            // shows again.
            fragmentTransaction.addToBackStack(null);

            fragmentTransaction.commit();
        }
    }
}
