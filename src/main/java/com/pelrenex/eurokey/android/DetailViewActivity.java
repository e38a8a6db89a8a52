/*
 * Shows one point of interest chosen by the integer "poiID" extra. onCreate fetches the POIObject
 * from the DataManager singleton and titles the action bar with it. It then centres a map fragment
 * on the point with a marker, and renders the address and optional text fields as inline HTML in a
 * WebView. The poi and map fields set there are read later by onOptionsItemSelected. That method
 * opens FeedbackActivity for the same id, starts a route from the device location to the point, or
 * finishes.
 */
package com.pelrenex.eurokey.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;

public class DetailViewActivity extends AppCompatActivity {
	
	/**
	 * Stays null when the fragment returns no map; each use of it here is guarded, so the text
	 * content is still built without a map.
	 */
	private GoogleMap map;
	private POIObject poi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailview);

		// Get id from intent extras.
		Bundle extras = getIntent().getExtras();
		// Stays 0 when there are no extras; getInt also returns 0 for a missing key, so both cases
		// look up id 0.
		int poiID = 0;
		if (extras != null) {
			poiID = extras.getInt("poiID");
		}

		// Get POI-Object with given id.
		poi = DataManager.getInstance(null).getPoiById(poiID);

		// Setup action bar.
		ActionBar actionBar = getSupportActionBar();
		// Standard navigation mode gives a plain title bar with no tabs or list; the title is the
		// POI's standortBezeichnung.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(poi.standortBezeichnung);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Setup map.
		SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentByTag("detailViewMap");
		// getMap may return null, in which case the whole map block below is skipped.
		map = fragment.getMap();

		if (map != null) {
			// Camera position.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(poi.standortY, poi.standortX), 15));
			
			// Map settings.
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			// The location layer is turned on because the route menu action reads getMyLocation
			// from this map, which has no fix while the layer is off; its own button and the zoom
			// controls stay hidden.
			map.setMyLocationEnabled(true);
			map.getUiSettings().setMyLocationButtonEnabled(false);
			map.getUiSettings().setZoomControlsEnabled(false);

			// Add marker
			MarkerOptions options = new MarkerOptions();
			// Latitude is standortY and longitude is standortX, the same order used for the camera
			// and the route.
			options.position(new LatLng(poi.standortY, poi.standortX));
			options.title(poi.standortBezeichnung);
			options.snippet(poi.standortStrasse);
			// The marker icon is the drawable whose resource id the POI returns, so each category
			// can have its own pin.
			options.icon(BitmapDescriptorFactory.fromResource(poi.getMapImageID()));
			map.addMarker(options);
		}

		// Setup content.
		// Setup category label and icon.
		TextView categoryLabel = (TextView) findViewById(R.id.categoryLabel);
		categoryLabel.setText(poi.getTyp());

		ImageView categoryImage = (ImageView) findViewById(R.id.categoryImage);
		categoryImage.setImageResource(poi.getCategoryImageID());

		// Load HTML content.
		String html = "<html>" +
				"<head><style>body { margin: 0; padding: 0; font-family: Helvetica; font-size: 12; background-color: #f0eeee; }</style></head>" +
				"<body>" +
					"<p style=\"font-size: 16; display: inline;\"><strong>" + poi.standortBezeichnung + "</strong></p>" +
					"<p style=\"display: inline;\"><br/>" + poi.standortStrasse + " " + poi.standortOrt + "</p>";

		// Each optional section is appended only when its getter returns a non-empty string, so a
		// POI without detail, maintenance or remark text shows just its name and address.
		if (!poi.getStandortDetail().isEmpty()) {
			html += "<p><strong>" + getResources().getString(R.string.genauer_standort) + ": </strong><br/>" + poi.getStandortDetail() + "</p>";
		}

		if (!poi.getWartung().isEmpty()) {
			html += "<p><strong>" + getResources().getString(R.string.wartung) + ": </strong><br/>" + poi.getWartung() + "</p>";
		}

		if (!poi.getBemerkung().isEmpty()) {
			html += "<p><strong>" + getResources().getString(R.string.bemerkungen) + ": </strong><br/>" + poi.getBemerkung() + "</p>";
		}

		// The closing tags come after all optional paragraphs so that every section ends up inside
		// the body.
		html += "</body>" +
		"</html>";
		
		WebView detailsWebView = (WebView) findViewById(R.id.detailsHTMLContent);
		detailsWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// The page is loaded with an empty base URL and refers to no outside resources, so
		// everything it needs is in the inline style block.
		detailsWebView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");

		// Setup last modified label.
		TextView lastModifiedLabel = (TextView) findViewById(R.id.lastModifiedLabel);
		// Produces a two-digit day and month and a four-digit year separated by dots, so the label
		// reads as the erfasst text, then the date, then ", ID: " and the poiID.
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		lastModifiedLabel.setText(getResources().getString(R.string.erfasst) + ": " + sdf.format(poi.erhebung) + ", ID: " + poi.poiID);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.detailview_menu, menu);
		// Returning true makes the inflated feedback and route items visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		  switch (item.getItemId()) {
		  case R.id.menu_feedback:
			 // Start feedback view.
			 Intent feedbackView = new Intent(this, FeedbackActivity.class);
			 // Passes the same id so FeedbackActivity loads the same POI from DataManager.
			 feedbackView.putExtra("poiID", poi.poiID);
			 startActivity(feedbackView);
		     return true;
		  case R.id.menu_route:
				// Start routing navigation to location.
				if (map != null && map.getMyLocation() != null) {
					Log.i("location", map.getMyLocation().toString());
					// The route URL puts the current position in saddr and the POI in daddr, each
					// as latitude,longitude. For example, being at 47.0,8.0 with a POI at 47.1,8.1
					// gives saddr=47.0,8.0&daddr=47.1,8.1. Any app that handles ACTION_VIEW for it
					// is started.
					Intent routingIntent = new Intent(android.content.Intent.ACTION_VIEW,  
					Uri.parse("http://maps.google.com/maps?saddr=" + map.getMyLocation().getLatitude() + "," + map.getMyLocation().getLongitude() + "&daddr=" + poi.standortY + "," + poi.standortX));
					startActivity(routingIntent);
				} else {
					// Reached when there is no map or no location fix yet; the two strings are
					// joined as error text, a colon, then the no-location text.
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.error) + ": " + getResources().getString(R.string.no_location), Toast.LENGTH_SHORT).show();
				}
				return true;
		  // Covers the Up arrow enabled in onCreate as well as any other item; each of these
		  // closes the screen.
		  default:
			  // Exit activity.
			  finish();
			  return true;
		  }
	}
}
