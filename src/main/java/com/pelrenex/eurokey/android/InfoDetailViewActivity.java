package com.pelrenex.eurokey.android;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;

/**
 * Shows an info page from the assets, named by the extra "html_id", under the title of the extra
 * "title".
 */
public class InfoDetailViewActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infodetailview);

		Bundle extras = getIntent().getExtras();

		// Get page name and title from intent extras.
		String htmlId = "";
		CharSequence title = "";
		if (extras != null) {
			htmlId = extras.getString("html_id");
			title = extras.getCharSequence("title");
		}

		// Setup action bar.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(title);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		WebView infoWebView = (WebView) findViewById(R.id.infoWebView);
		infoWebView.loadUrl("file:///android_asset/" + htmlId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Exit activity.
		finish();
		return true;
	}
}
