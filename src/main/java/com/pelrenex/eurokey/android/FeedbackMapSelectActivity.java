/*
 * Lets the user drag a marker that starts at the POI's coordinates and returns the chosen position
 * to FeedbackActivity. onCreate builds the map and marker and registers this activity as drag
 * listener. onMarkerDragEnd copies the dragged position into the stored MarkerOptions, and the
 * save item puts that position into the "newLocLat" and "newLocLong" extras with RESULT_OK. Any
 * other menu item finishes without a result.
 */
package com.pelrenex.eurokey.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class FeedbackMapSelectActivity extends AppCompatActivity implements GoogleMap.OnMarkerDragListener {

	// POI object.
	private POIObject poi;
	
	private GoogleMap map;
	/**
	 * Holds the position that is returned; it changes only at drag end, so saving without dragging
	 * returns the POI's original coordinates.
	 */
	private MarkerOptions marker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_mapselect);

		Bundle extras = getIntent().getExtras();
		int poiID = 0;
		if (extras != null) {
			poiID = extras.getInt("poiID");
		}
		poi = DataManager.getInstance(null).getPoiById(poiID);

		// Setup action bar.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(getResources().getString(R.string.standort));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		// Setup map.
		SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentByTag("feedback_map");
		map = fragment.getMap();
		
		// Camera position.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(poi.standortY, poi.standortX), 15));
		
		// Map settings.
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		map.setMyLocationEnabled(true);
		map.getUiSettings().setMyLocationButtonEnabled(false);
		// Zoom controls are shown here, unlike on the preview maps.
		map.getUiSettings().setZoomControlsEnabled(true);
		// Drag callbacks only arrive for markers added as draggable, which the options below set.
		map.setOnMarkerDragListener(this);
		
		// Add marker
		marker = new MarkerOptions();
		marker.position(new LatLng(poi.standortY, poi.standortX));
		marker.title(poi.standortBezeichnung);
		marker.snippet(poi.standortStrasse);
		marker.draggable(true);
		map.addMarker(marker);
	}
	
	/**
	 * Intermediate positions are ignored; only the final drop position matters.
	 */
	public void onMarkerDrag(Marker draggedMarker) { }

	public void onMarkerDragEnd(Marker draggedMarker) {
		// Copies the dropped position into the options object, which the save item reads.
		marker.position(draggedMarker.getPosition());
	}

	public void onMarkerDragStart(Marker draggedMarker) { }

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mapselect_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mapSelectSave:
			// Send result and close activity.
			Intent i = new Intent();
			// A marker dropped at 47.05, 8.31 yields newLocLat 47.05 and newLocLong 8.31, which
			// FeedbackActivity.onActivityResult reads back.
			i.putExtra("newLocLat", marker.getPosition().latitude);
			i.putExtra("newLocLong", marker.getPosition().longitude);
			setResult(RESULT_OK, i);
			finish();
			return true;
		// No result is set, so the caller receives RESULT_CANCELED and keeps its current
		// coordinates.
		default:
			// Exit activity.
			finish();
			return true;
		}
	}
}
