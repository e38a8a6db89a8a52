package com.pelrenex.eurokey.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Report form: the category and photos of a new site, its location, contact and message, sent by
 * mail with the photos attached.
 */
public class MeldenStep2Activity extends AppCompatActivity {

	private static final int REQUEST_PHOTO = 1;
	private static final int REQUEST_LOCATION = 2;

	private ProgressDialog dialog;

	private String category;

	// File names of the photos, in the app's private files.
	private ArrayList<String> photos = new ArrayList<String>();

	private double locationLat;
	private double locationLong;
	private String strasse = "";
	private String plzort = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.melden_step2);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			category = extras.getString("category");
		}

		// Setup action bar.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(getResources().getString(R.string.tab_melden));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Setup category label and icon.
		POIObject categoryPoi = new POIObject();
		categoryPoi.filterType = category;
		((TextView) findViewById(R.id.meldenCategoryLabel)).setText(category);
		((ImageView) findViewById(R.id.meldenCategoryImage)).setImageResource(categoryPoi.getCategoryImageID());
		if (extras != null) {
			addPhoto(extras.getString("previewFilename"));
		}

		findViewById(R.id.meldenAddPhoto).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Take the next photo in the next free slot.
				Intent photoIntent = new Intent(MeldenStep2Activity.this, MeldenPhotoActivity.class);
				photoIntent.putExtra("photo_nr", String.valueOf(photos.size() + 1));
				startActivityForResult(photoIntent, REQUEST_PHOTO);
			}
		});

		findViewById(R.id.meldenStandort).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit location, starting from the current one.
				Intent locationIntent = new Intent(MeldenStep2Activity.this, MeldenStep3Edit_Location.class);
				locationIntent.putExtra("locationLat", locationLat);
				locationIntent.putExtra("locationLong", locationLong);
				locationIntent.putExtra("strasse", strasse);
				locationIntent.putExtra("plzort", plzort);
				startActivityForResult(locationIntent, REQUEST_LOCATION);
			}
		});

		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void afterTextChanged(Editable s) {
				ActivityCompat.invalidateOptionsMenu(MeldenStep2Activity.this);
			}
		};

		((EditText) findViewById(R.id.meldenName)).addTextChangedListener(textWatcher);
		((EditText) findViewById(R.id.meldenTelEmail)).addTextChangedListener(textWatcher);
		((EditText) findViewById(R.id.meldenNachricht)).addTextChangedListener(textWatcher);
	}

	/**
	 * Adds the photo to the report and shows it after the others.
	 */
	private void addPhoto(String photo) {
		photos.add(photo);
		int size = (int) (100 * getResources().getDisplayMetrics().density);
		ImageView photoView = new ImageView(this);
		photoView.setImageBitmap(BitmapFactory.decodeFile(getFileStreamPath(photo).getPath()));
		((LinearLayout) findViewById(R.id.meldenPhotos)).addView(photoView, new LinearLayout.LayoutParams(size, size));
	}

	/**
	 * Send button only active when name, tel./email and message are filled in.
	 */
	private Boolean validateInputFields() {
		return ((EditText) findViewById(R.id.meldenName)).getText().length() > 0 &&
				((EditText) findViewById(R.id.meldenTelEmail)).getText().length() > 0 &&
				((EditText) findViewById(R.id.meldenNachricht)).getText().length() > 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_PHOTO) {
			addPhoto(data.getStringExtra("previewFilename_" + data.getStringExtra("photo_nr")));
		} else if (resultCode == RESULT_OK && requestCode == REQUEST_LOCATION) {
			locationLat = data.getDoubleExtra("locationLat", 0);
			locationLong = data.getDoubleExtra("locationLong", 0);
			strasse = data.getStringExtra("strasse");
			plzort = data.getStringExtra("plzort");
			((TextView) findViewById(R.id.meldenStandortLabel)).setText(strasse + ", " + plzort + " (" + locationLat + ", " + locationLong + ")");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.melden_menu, menu);
		menu.findItem(R.id.meldenSendButton).setEnabled(validateInputFields());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.meldenSendButton:
			// Show progress dialog; sending can't be cancelled.
			dialog = new ProgressDialog(MeldenStep2Activity.this, 0);
			dialog.setMessage(getResources().getString(R.string.sendingMail));
			dialog.show();
			dialog.setCancelable(false);

			new SendReportAsyncTask().execute();
			return true;
		default:
			// Exit activity.
			finish();
			return true;
		}
	}

	private static String row(String label, Object value) {
		return "<tr><td bgcolor=\"#eee\"><font face=\"Verdana\" size=\"1\"><strong>" + label + "</strong></font></td>" +
				"<td bgcolor=\"#eee\"><font face=\"Verdana\" size=\"1\">" + value + "</font></td></tr>";
	}

	private class SendReportAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			String mailbody = "<html>" +
					"<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head>" +
					"<body><table border=\"0\" cellpadding=\"2\" cellspacing=\"2\"><tbody>" +
					row("Kategorie", category) +
					row("Strasse", strasse) +
					row("PLZ/Ort", plzort) +
					row("Lat", locationLat) +
					row("Long", locationLong) +
					row("Name", ((EditText) findViewById(R.id.meldenName)).getText()) +
					row("Email", ((EditText) findViewById(R.id.meldenTelEmail)).getText()) +
					row("Mitteilung", ((EditText) findViewById(R.id.meldenNachricht)).getText()) +
					"</tbody></table><br/><br/></body></html>";

			Mailer mailer = new Mailer();
			mailer.setTo(getResources().getString(R.string.mailer_emailadresses).split(","));
			mailer.setSubject("Neue Anlage");
			mailer.setBody(mailbody);
			for (String photo : photos) {
				mailer.addAttachment(getFileStreamPath(photo));
			}
			boolean sent = mailer.send();
			Log.i("Melden", sent ? "Report sent." : "Error sending report.");
			return sent;
		}

		@Override
		protected void onPostExecute(Boolean sent) {
			// Hide dialog and tell the user; OK closes the form.
			dialog.dismiss();

			AlertDialog.Builder builder = new AlertDialog.Builder(MeldenStep2Activity.this);
			if (sent) {
				builder.setTitle(getResources().getString(R.string.dankeMailSentTitle));
				builder.setMessage(getResources().getString(R.string.dankeMailSent));
			} else {
				builder.setMessage(getResources().getString(R.string.errorMail));
			}
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.create().show();
		}
	}
}
