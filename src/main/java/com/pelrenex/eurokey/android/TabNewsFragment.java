/*
 * Lists the host MainActivity's news items, with section entries mixed in, separated by 2-pixel
 * dividers in the brand colour, and opens a detail screen on tap. RSS items open
 * DetailViewWebviewActivity with their title, and POIObject items are marked checked and open
 * DetailViewActivity with their poiID.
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

import nl.matshofman.saxrssreader.RssItem;

public class TabNewsFragment extends ListFragment {

    public CustomRSSListAdapter listAdapter;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The cast means this fragment works only inside MainActivity; its dataManager's list is
        // read once, when the view is created.
        listAdapter = new CustomRSSListAdapter(getActivity(), android.R.layout.simple_list_item_1,
                ((MainActivity) getActivity()).dataManager.getNewsItemsWithSections());
        setListAdapter(listAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here and not in onCreateView because getListView needs the fragment's view, which
        // exists only after onCreateView returns.
        getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.primary_eurokey))); // set color
        getListView().setDividerHeight(2); // set height
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Items of any other type do nothing when tapped.
        Object item  = getListAdapter().getItem(position);
        if (item instanceof RssItem) {
            Intent intent = new Intent(getActivity(), DetailViewWebviewActivity.class);
            intent.putExtra("itemTitle", ((RssItem) item).getTitle());
            getActivity().startActivity(intent);
        } else if (item instanceof POIObject) {
            getListView().setItemChecked(position, true);
            Intent intent = new Intent(getActivity(), DetailViewActivity.class);
            intent.putExtra("poiID", ((POIObject) item).poiID);
            getActivity().startActivity(intent);
        }
    }
}
