/*
 * Opens the Info tab, navigation item 3, and clicks each of its five buttons in turn. Each click
 * has to start an intent whose html_id names the page "00" plus its number, an underscore, the
 * language and .html, and that page has to exist among the assets. The InfoDetailViewActivity
 * built from that intent has to use the button text as its title and load the page from
 * android_asset into its WebView. The check runs once with the default configuration for German
 * and once with the fr qualifier.
 */
package com.pelrenex.eurokey.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Info tab's buttons open their pages in the app's language. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest extends AppTestSupport {
    /**
     * The order is the page order: the button at index i opens page i + 1.
     */
    private static final int[] BUTTONS = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5};

    private void checkInfoPages(String lang) throws Exception {
        MainActivity activity = startApp();
        // Selecting the tab queues its fragment work, and idling the main looper runs it, so
        // findFragmentByTag then finds the Info fragment.
        activity.getSupportActionBar().setSelectedNavigationItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tabInfo = activity.getSupportFragmentManager().findFragmentByTag("tabInfo");

        for (int i = 0; i < BUTTONS.length; i++) {
            Button button = (Button) tabInfo.getView().findViewById(BUTTONS[i]);
            button.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // For i = 2 and "fr" this gives "003_fr.html"; the fixed "00" prefix gives three-digit
            // names only for pages 1 to 9.
            String page = "00" + (i + 1) + "_" + lang + ".html";
            assertEquals(page, intent.getStringExtra("html_id"));
            // open throws when the asset does not exist, which fails the test; the stream is only
            // opened and closed.
            activity.getAssets().open(page).close();

            InfoDetailViewActivity info = Robolectric.buildActivity(InfoDetailViewActivity.class, intent).setup().get();
            // The detail screen's title has to equal the label of the button that opened it.
            assertEquals(button.getText().toString(), info.getSupportActionBar().getTitle().toString());
            WebView webView = (WebView) info.findViewById(R.id.infoWebView);
            assertEquals("file:///android_asset/" + page, shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void buttonsOpenTheGermanPages() throws Exception {
        // Without a qualifier the app runs in German, so the pages end in _de.
        checkInfoPages("de");
    }

    /**
     * The fr qualifier puts the app in French, so the same buttons have to open the _fr pages.
     */
    @Test
    @Config(qualifiers = "fr")
    public void buttonsOpenTheFrenchPages() throws Exception {
        checkInfoPages("fr");
    }
}
