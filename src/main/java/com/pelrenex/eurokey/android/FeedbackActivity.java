/*
 * Collects feedback about a POI and sends it by mail. onCreate loads the POI from the "poiID"
 * extra, seeds locLat and locLong from its coordinates, and shows them on a non-clickable preview
 * map. A button opens FeedbackMapSelectActivity, and its result in onActivityResult replaces the
 * coordinates and moves the marker. Text watchers on the three fields call invalidateOptionsMenu,
 * so the send item is enabled only while validateInputFields sees all three filled. Sending shows
 * a non-cancellable progress dialog and runs SendFormDataAsyncTask, which mails an HTML table off
 * the UI thread and reports the outcome before finishing.
 */
package com.pelrenex.eurokey.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class FeedbackActivity extends AppCompatActivity {

	/**
	 * A new dialog is created for each send; onPostExecute dismisses it on both outcomes.
	 */
	private ProgressDialog dialog;

	// POI object.
	private POIObject poi;

	private GoogleMap map;

	/**
	 * Kept so onActivityResult can redraw the same marker at a new position.
	 */
	private MarkerOptions marker;

	/**
	 * Start at the POI's coordinates and are overwritten by the map-select result; these values,
	 * not the POI's own, go into the mail.
	 */
	private double locLat;
	private double locLong;

	// Button to edit location.
	private ImageButton standortButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		Bundle extras = getIntent().getExtras();
		// Stays 0 without extras, as in the detail screen that passes this id.
		int poiID = 0;
		if (extras != null) {
			poiID = extras.getInt("poiID");
		}
		poi = DataManager.getInstance(null).getPoiById(poiID);

		// Setup action bar.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(getResources().getString(R.string.send_feedback));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Init coordinates.
		locLat = poi.standortY; 
		// standortY is latitude and standortX is longitude, matching the other screens.
		locLong = poi.standortX;
		
		// Setup preview map.
		SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentByTag("feedback_map_button");
		map = fragment.getMap();
		
		if (map != null) {
			// Camera position.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locLat, locLong), 15));
			
			// Map settings.
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			map.setMyLocationEnabled(true);
			map.getUiSettings().setMyLocationButtonEnabled(false);
			map.getUiSettings().setZoomControlsEnabled(false);
			// Makes the map view non-clickable so it serves only as a preview; the location is
			// changed through the button.
			fragment.getView().setClickable(false);
			
			// Add marker
			marker = new MarkerOptions();
			marker.position(new LatLng(poi.standortY, poi.standortX));
			// Not draggable here; dragging happens only in FeedbackMapSelectActivity.
			marker.draggable(false);
			map.addMarker(marker);
		}
		
		// Setup edit location button.
		standortButton = (ImageButton) findViewById(R.id.feedbackStandortButton);
		standortButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Start map select activity to edit location.
				Intent standortIntent = new Intent(getBaseContext(), FeedbackMapSelectActivity.class);
				standortIntent.putExtra("poiID", poi.poiID);
				// Request code 0 is not checked in onActivityResult because this is the only
				// result-bearing activity started here.
				startActivityForResult(standortIntent, 0);
			}
		});
		
		// Setup anlagen id label.
		TextView anlagenIdLable = (TextView) findViewById(R.id.feedbackAnlagenIdLabel);
		// The id follows the label string directly, with no separator added.
		anlagenIdLable.setText(getResources().getString(R.string.anlagen_id) + poi.getPoiID());
		
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) {
				// Forces onCreateOptionsMenu to run again after every edit, so the send item's
				// enabled state follows the current field contents.
				ActivityCompat.invalidateOptionsMenu(FeedbackActivity.this);
			}
		};
		
		((EditText)findViewById(R.id.feedbackName)).addTextChangedListener(textWatcher);
		((EditText)findViewById(R.id.feedbackTelEmail)).addTextChangedListener(textWatcher);
		((EditText)findViewById(R.id.feedbackNachricht)).addTextChangedListener(textWatcher);
	}

	/**
	 * Validate input fields. Send button only active when all fields filled in.
	 */
	private Boolean validateInputFields() {
		EditText name = (EditText) findViewById(R.id.feedbackName);
		EditText telEmail = (EditText) findViewById(R.id.feedbackTelEmail);
		EditText nachricht = (EditText) findViewById(R.id.feedbackNachricht);
		
		// Checks length only, so a single space counts as filled; the tel/email field gets no
		// format check.
		return (name.getText().toString().length() > 0 &&
				telEmail.getText().toString().length() > 0 &&
				nachricht.getText().toString().length() > 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Get result from map select activity.
		super.onActivityResult(requestCode, resultCode, data);
		// Only the save item of the map-select screen sets RESULT_OK. Leaving it through Up or
		// back returns no data, so the coordinates stay as they were.
		if (resultCode == RESULT_OK && data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The default of 0 applies only when a key is missing from the returned intent.
				locLat = data.getDoubleExtra("newLocLat", 0);
				locLong = data.getDoubleExtra("newLocLong", 0);
				
				// The map is cleared first and the same options are added again, so exactly one
				// marker remains at the new position.
				map.clear();
				marker.position(new LatLng(locLat, locLong));
				map.addMarker(marker);
				// Recentres at the same zoom level 15 used when the screen opened.
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locLat, locLong), 15));
			}
		}
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.feedback_menu, menu);
		// Runs on first creation and after every invalidateOptionsMenu, so the send item starts
		// disabled on an empty form.
		menu.findItem(R.id.feedbackSendButton).setEnabled(validateInputFields());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.feedbackSendButton:
			 
			// Show progress dialog.
			dialog = new ProgressDialog(FeedbackActivity.this, 0);
			dialog.setMessage(getResources().getString(R.string.sendingMail));
			// The dialog is shown before the task starts and stays up until onPostExecute
			// dismisses it.
			dialog.show();
			
			// Do not allow to cancel form sending.
			dialog.setCancelable(false);
				
			// Send form data as mail.
			SendFormDataAsyncTask sendFormDataAsyncTask = new SendFormDataAsyncTask();
			// execute runs doInBackground on a worker thread, so the mail send does not block the
			// UI; onPostExecute then runs on the UI thread.
			sendFormDataAsyncTask.execute();
			
			return true;
		  // The Up arrow and any other item discard the form and close the screen.
		  default:
			  // Exit activity.
			  finish();
			  return true;
		  }
	}
	
	/**
	 * Takes no input and reports no progress. Its result is the string "Success" or "Error", which
	 * onPostExecute compares.
	 */
	private class SendFormDataAsyncTask extends AsyncTask <Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Compose HTML body.
				String mailbody = "<html>" +
									"<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head>" +
									"<body><table border=\"0\" cellpadding=\"2\" cellspacing=\"2\"><tbody>";
				
				// Name field.        
				String feedbackName = ((EditText)findViewById(R.id.feedbackName)).getText().toString();
				// Each field becomes one table row with a label cell and a value cell; the typed
				// text is inserted as it stands.
				mailbody += "<tr><td bgcolor=\"#eee\"><font face=\"Verdana\" size=\"1\"><strong>Name</strong></font></td><td bgcolor=\"#eee\"><font face=\"Verdana\" size=\"1\">" + feedbackName + "</font></td></tr>";
				
				// Tel./Email field.        
				String feedbackTelEmail = ((EditText)findViewById(R.id.feedbackTelEmail)).getText().toString();
				mailbody += "<tr><td bgcolor=\"#eee\"><font face=\"Verdana\" size=\"1\"><strong>Email</strong></font></td><td bgcolor=\"#eee\"><font face=\"Verdana\" size=\"1\">" + feedbackTelEmail + "</font></td></tr>";

				// Nachricht field.        
				String feedbackNachricht = ((EditText)findViewById(R.id.feedbackNachricht)).getText().toString();
				mailbody += "<tr><td bgcolor=\"#eee\"><font face=\"Verdana\" size=\"1\"><strong>Mitteilung</strong></font></td><td bgcolor=\"#eee\"><font face=\"Verdana\" size=\"1\">" + feedbackNachricht + "</font></td></tr>";

				// Informations from selected POI.
				mailbody +=	"<tr><td bgcolor=\"#eee\"><font face=\"Verdana\" size=\"1\"><strong>Id</strong></font></td>" +
							"<td bgcolor=\"#eee\"><font face=\"Verdana\" size=\"1\">" + poi.getPoiID() + "</font></td></tr>" +
							"<tr><td bgcolor=\"#eee\"><font face=\"Verdana\" size=\"1\"><strong>Standort Bezeichnung</strong></font></td>" +
							"<td bgcolor=\"#eee\"><font face=\"Verdana\" size=\"1\">" + poi.getStandortBezeichnung() + "</font></td></tr>" +
							"<tr><td bgcolor=\"#eee\"><font face=\"Verdana\" size=\"1\"><strong>Standort Adresse</strong></font></td>" +
							"<td bgcolor=\"#eee\"><font face=\"Verdana\" size=\"1\">" + poi.standortStrasse + " " + poi.standortOrt + "</font></td></tr>" +
							"<tr><td bgcolor=\"#eee\"><font face=\"Verdana\" size=\"1\"><strong>Lat</strong></font></td>" +
							"<td bgcolor=\"#eee\"><font face=\"Verdana\" size=\"1\">" + locLat + "</font></td></tr>" +
							"<tr><td bgcolor=\"#eee\"><font face=\"Verdana\" size=\"1\"><strong>Long</strong></font></td>" +
							"<td bgcolor=\"#eee\"><font face=\"Verdana\" size=\"1\">" + locLong + "</font></td></tr>";

				// Closes the table and document after the POI rows, which include the possibly
				// edited locLat and locLong.
				mailbody += "</tbody></table><br/><br/>" + "</body></html>";

				// Create mailer object and set form fields.
				Mailer mailer = new Mailer();
				// The recipient resource is split on commas, so a value like "one,two" yields two
				// recipients; spaces around the commas are kept.
				mailer.setTo(getResources().getString(R.string.mailer_emailadresses).split(",")); 
				mailer.setSubject("Feedback"); 
				mailer.setBody(mailbody); 
				
				// Send mail.
				if (mailer.send()) {
					// Mail sent successfully.
					Log.i("Feedback", "Form sent successfully!");
				    // These two literals are the only values onPostExecute distinguishes; anything
				    // other than "Success" is handled as an error.
				    return "Success";
				} else {
					// Error sending mail.
					Log.i("Feedback", "Error sending form data:!");
				    return "Error";
				}
			} catch (Exception e) {
				// Error sending mail.
				Log.i("Feedback", "Error sending form data: ", e);
				// Any exception while building or sending maps to "Error", so onPostExecute always
				// receives a non-null result.
				return "Error";
			}
		}

		@Override
		protected void onPostExecute(final String result) {
		    if (result.equals("Success")) {
		    	// Mail sent successfully, hide dialog and show alert message to the user.
				dialog.dismiss();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
				builder.setTitle(getResources().getString(R.string.dankeMailSentTitle));
				builder.setMessage(getResources().getString(R.string.dankeMailSent));
				// On success the OK button closes the feedback screen.
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					 @Override
					  public void onClick(DialogInterface dialog, int which) {
						  // Exit activity.
						  finish();
					  }
				});
				builder.create().show();
		    } else {
		    	// Error sending mail, hide dialog and show alert message to the user.
				dialog.dismiss();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
				builder.setMessage(getResources().getString(R.string.errorMail));
				// The error dialog also finishes the activity on OK, so the typed text is not
				// kept.
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					 @Override
					  public void onClick(DialogInterface dialog, int which) {
						  // Exit activity.
						  finish();
					  }
				});
				builder.create().show();
		    }
		}
	}
}
