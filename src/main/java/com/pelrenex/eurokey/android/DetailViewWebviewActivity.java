/*
 * Shows one news entry. The "itemTitle" extra is used to find an RssItem through DataManager, and
 * its publication date, title and HTML description are wrapped in a styled page that a WebView
 * displays. Selecting any menu item, including the Up arrow, closes the screen.
 */
package com.pelrenex.eurokey.android;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import java.text.SimpleDateFormat;

import nl.matshofman.saxrssreader.RssItem;

public class DetailViewWebviewActivity extends AppCompatActivity {

	// News item.
	private RssItem item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailview_webview);

		Bundle extras = getIntent().getExtras();

		// Get item title from intent extras.
		String itemTitle = "";
		if (extras != null) {
			// getString returns null when the key is missing, so itemTitle may be null here as
			// well as the empty default.
			itemTitle = extras.getString("itemTitle");
		}

		// Get RssItem-Object with given title.
		item = DataManager.getInstance(null).getRssItemByTitle(itemTitle);

		// Setup action bar.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// The title is the fixed news string rather than the item title, which appears as the page
		// heading instead.
		actionBar.setTitle(getResources().getString(R.string.news));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// HTML header.
		String html = "<html><head><style>body { position: relative; font-family: 'Helvetica Neue'; font-size: 14px; margin: " +
					  "45px 20px 25px 20px; background-color: #f0eeee; } " +
					  "a { color: #06605e; } h1 { font-size: 20px; } .date { margin: 0; } .backgroundlogo { position: absolute; top: -28px; right: 0; } " +
					  ".eurokeylogo { display: block; background: url('eurokey_logo@2x.png') no-repeat; background-size: 100%; width: 97px; height: 20px; } " +
					  ".proinfirmislogo { display: block; background: url('pro_infirmis_logo@2x.png') no-repeat; background-size: 100%; width: 180px; height: 32px; }" +
					  "</style></head>" +
					  "<body>" +
					  "<p class=\"date\">" + new SimpleDateFormat("dd.MM.yyyy").format(item.getPubDate()) + "</p>";
		
		// HTML title.
		html += "<h1>" + item.getTitle() + "</h1>";
		
		// HTML content.
		html += item.getDescription();
		
		// HTML footer.
		html += "</body></html>";
		
		WebView detailsWebView = (WebView) findViewById(R.id.detailWebView);
		// The description is appended as raw HTML, so its own markup and links are rendered as
		// part of the page body, after the date paragraph and h1 title.
		detailsWebView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	/**
	 * No menu is inflated in this activity, so the Up arrow is the item that normally arrives
	 * here; any selection finishes.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Exit activity.
		finish();
		return true;
	}
}
