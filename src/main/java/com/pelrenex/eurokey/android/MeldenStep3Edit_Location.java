/*
 * Lets the user set a report's location either by typing street and postcode/place or by dragging
 * a marker on a Google map, then hands the result back to the calling screen. onCreate fills the
 * text fields and starting coordinates from the launching intent's extras, places one draggable
 * marker, and wires two buttons that switch between the address panel and the map panel. Drag
 * events update the shared marker options, and the save menu item reads them together with the two
 * text fields into the result intent.
 */
package com.pelrenex.eurokey.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MeldenStep3Edit_Location extends AppCompatActivity implements GoogleMap.OnMarkerDragListener{


    private Button switchToAddressButton;
    private Button switchToMapButton;

    private LinearLayout addressView;
    private RelativeLayout mapView;

    private EditText strasseEditText,plzortEditText;


    /**
     * This is an options object, not the live marker: the marker added to the map is not kept, so
     * this object holds the position that gets returned, and onMarkerDragEnd updates it.
     */
    private MarkerOptions marker;
    private GoogleMap map;

    /**
     * Working copy of the coordinates. A value of 0.0 in either one means no known location, as
     * the check before placing the marker shows.
     */
    double locationLat, locationLong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.melden_step3_edit_location);

        strasseEditText = (EditText) findViewById(R.id.melden_step3_edit_location_strasse_edittext);
        plzortEditText = (EditText) findViewById(R.id.melden_step3_edit_location_plzort_edittext);


        // These are the same four keys that onOptionsItemSelected puts into the result, so a
        // caller can pass a previous result back in to edit it. Bundle.getDouble yields 0.0 for a
        // missing key, which then counts as no location.
        Bundle extras = getIntent().getExtras();
        if(extras == null) {
            locationLat = 0.0;
            locationLong = 0.0;
        } else {
            locationLat = extras.getDouble("locationLat");
            locationLong = extras.getDouble("locationLong");
            plzortEditText.setText(extras.getString("plzort"));
            strasseEditText.setText(extras.getString("strasse"));
        }


        addressView = (LinearLayout) findViewById(R.id.addressView);
        mapView = (RelativeLayout) findViewById(R.id.mapView);
        switchToAddressButton = (Button) findViewById(R.id.switchToAddress);
        switchToMapButton = (Button) findViewById(R.id.switchToMap);

        // The two handlers mirror each other. Each shows one panel and hides the other with GONE,
        // so the hidden panel takes no space. Each also swaps the two background shades between
        // the buttons, so the button of the visible panel carries the other shade.
        switchToAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressView.setVisibility(View.VISIBLE);
                mapView.setVisibility(View.GONE);

                switchToMapButton.setBackgroundColor(Color.parseColor("#757575"));
                switchToAddressButton.setBackgroundColor(Color.parseColor("#575757"));
            }
        });

        switchToMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressView.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);

                switchToAddressButton.setBackgroundColor(Color.parseColor("#757575"));
                switchToMapButton.setBackgroundColor(Color.parseColor("#575757"));
            }
        });

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.standort));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


        // The map fragment is looked up by tag, so the layout must declare it with exactly this
        // tag.
        map = ((SupportMapFragment) getSupportFragmentManager().findFragmentByTag
                ("melden_step3_edit_location_map")).getMap();

        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Shows the device's location dot but hides the built-in button that recentres the map on
        // it.
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);

        map.setOnMarkerDragListener(this);

        marker = new MarkerOptions();

        // Both coordinates must be nonzero to count as known. For example, lat 47.0 with long 0.0
        // falls back to the default view. A known point is shown at zoom 15 and the fallback at
        // zoom 7.
        if(locationLat != 0.0 && locationLong != 0.0) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locationLat, locationLong),15f));
            marker.position(new LatLng(locationLat, locationLong));
        } else {
            // no known location: show the whole of Switzerland
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(46.601187662654,8.23211479362582), 7f));
            marker.position(new LatLng(46.601187662654,8.23211479362582));

        }
        // Only this one marker is ever added, so every drag callback refers to it.
        marker.draggable(true);
        map.addMarker(marker);


    }

    @Override
    public void onMarkerDrag(Marker draggedMarker) {

    }

    @Override
    public void onMarkerDragEnd(Marker draggedMarker) {
        // Without copying the dropped position into the options, saving would return the starting
        // point. The fields are kept in step as well. Only the drop point matters, which is why
        // onMarkerDrag and onMarkerDragStart stay empty.
        marker.position(draggedMarker.getPosition());
        locationLat = marker.getPosition().latitude;
        locationLong = marker.getPosition().longitude;
    }

    @Override
    public void onMarkerDragStart(Marker draggedMarker) {

    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mapselect_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Returns the marker's coordinates and the text of both fields exactly as typed. The
            // address and the map point are returned independently of each other.
            case R.id.mapSelectSave:
                Intent resultIntent = new Intent();
                resultIntent.putExtra("locationLat", marker.getPosition().latitude);
                resultIntent.putExtra("locationLong", marker.getPosition().longitude);
                resultIntent.putExtra("strasse", strasseEditText.getText().toString());
                resultIntent.putExtra("plzort", plzortEditText.getText().toString());
                setResult(RESULT_OK,resultIntent);
                finish();
                break;
            // Any other item, such as the Up arrow enabled in onCreate, closes without setResult,
            // so the caller receives RESULT_CANCELED and no extras.
            default:
                finish();

        }
        return true;
    }
}
