/*
 * Checks the News tab, navigation item 1, whose list holds a header, the newest sites, a news
 * header and the feed items. The first test reads the tab before the background work runs and
 * again after it, from the same fragment, so the newer data has to reach the list without a
 * restart; clicking a feed item then has to open DetailViewWebviewActivity titled News. The French
 * test checks the language code, French headers, the French feed title and French site fields.
 */
package com.pelrenex.eurokey.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import nl.matshofman.saxrssreader.RssItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The News tab, its news pages, and the texts of the device's language. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppTestSupport {

    /**
     * Selecting the tab and idling create its fragment; the adapter returned is the one at this
     * moment, and the fragment may hold another one later.
     */
    private static ListAdapter showNewsTab(MainActivity activity) {
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TabNewsFragment) activity.getSupportFragmentManager().findFragmentByTag("tabNews")).getListAdapter();
    }

    @Test
    public void newsTabGetsTheUpdatesNewestSitesAndTheFeedWithoutARestart() throws Exception {
        // Built directly, and first read before finishBackgroundWork, so the list shows only the
        // bundled data.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListAdapter before = showNewsTab(activity);
        assertEquals(5, before.getCount()); // header and the 4 newest bundled sites, no news yet
        // Item 0 is the header, so item 1 is the newest bundled site, site 5.
        assertEquals(5, ((POIObject) before.getItem(1)).getPoiID());

        finishBackgroundWork();
        ListAdapter news = ((TabNewsFragment) activity.getSupportFragmentManager().findFragmentByTag("tabNews")).getListAdapter();
        // 1 header + 4 sites + 1 news header + 3 feed items = 9; the updated sites 11 and 10 now
        // lead the list.
        assertEquals(1 + 4 + 1 + 3, news.getCount());
        assertEquals("Neue Anlagen", news.getItem(0));
        assertEquals(11, ((POIObject) news.getItem(1)).getPoiID());
        assertEquals(10, ((POIObject) news.getItem(2)).getPoiID());
        assertEquals("Eurokey News", news.getItem(5));
        assertEquals("Neue Anlagen in Basel", ((RssItem) news.getItem(6)).getTitle());

        TabNewsFragment tab = (TabNewsFragment) activity.getSupportFragmentManager().findFragmentByTag("tabNews");
        // Position 6 is the first feed item; the click passes no view and 6 as its id.
        tab.getListView().performItemClick(null, 6, 6);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailViewWebviewActivity.class.getName(), page.getComponent().getClassName());
        DetailViewWebviewActivity pageActivity = Robolectric.buildActivity(DetailViewWebviewActivity.class, page).setup().get();
        assertEquals("News", pageActivity.getSupportActionBar().getTitle());
    }

    @Test
    @Config(qualifiers = "fr")
    public void aFrenchDeviceGetsTheFrenchFeedAndTexts() throws Exception {
        MainActivity activity = startApp();
        // The fr qualifier makes the data manager use "fr" as its short language code.
        assertEquals("fr", activity.dataManager.getLangShort());

        ListAdapter news = showNewsTab(activity);
        assertEquals("Nouvelles installations", news.getItem(0));
        assertEquals("Nouvelles installations à Bâle", ((RssItem) news.getItem(6)).getTitle());
        // Site 2's fields come in French: type "Douche" and a detail starting with "Vestiaire".
        POIObject bern = activity.dataManager.getPoiById(2);
        assertEquals("Douche", bern.getTyp());
        assertTrue(bern.getStandortDetail().startsWith("Vestiaire"));
    }
}
