/*
 * Shows the filtered point-of-interest list in a list fragment and opens the detail screen for a
 * tapped entry. The adapter is built in onCreateView from the hosting MainActivity's data manager,
 * and list styling waits until onActivityCreated. A click passes the chosen row's poiID to
 * DetailViewActivity.
 */
package com.pelrenex.eurokey.android;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class ResultListFragment extends ListFragment {

    public CustomListAdapter listAdapter;

    public  ArrayList<MarkerOptions> markers;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.result_list_fragment, container, false);

        // get POIs
        MainActivity mainActivity = (MainActivity) getActivity();
        // The cast requires the fragment to be hosted by MainActivity. The filtered list is taken
        // at the moment the view is created.
        listAdapter = new CustomListAdapter(getActivity(), android.R.layout.simple_list_item_1, mainActivity.dataManager.getPoisFiltered());


        setListAdapter(listAdapter);


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is done here rather than in onCreateView because getListView works only once the
        // fragment's view exists.
        getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.primary_eurokey)));
        getListView().setDividerHeight(2);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // Adapter items are POIObjects, and only their poiID is passed on in the intent.
        POIObject poi = (POIObject) getListAdapter().getItem(position);
        getListView().setItemChecked(position, true);

        Intent detailViewIntent = new Intent(getActivity(), DetailViewActivity.class);
        detailViewIntent.putExtra("poiID", poi.poiID);
        getActivity().startActivity(detailViewIntent);

    }

    /**
     * Holds marker options handed in by other code. The fragment itself only stores and returns
     * them.
     */
    public ArrayList<MarkerOptions> getMarkers() {
        return markers;
    }

    public void setMarkers(ArrayList<MarkerOptions> markers) {
        this.markers = markers;
    }
}
