/*
 * Drives the detail screen of site 1 and its feedback form through Robolectric. openDetail starts
 * the app and then a DetailViewActivity for a site ID, and next builds whatever activity the given
 * one started last, so each step follows the intent the app itself fired. The route test checks
 * the error toast when no location is known, then grants fine location, sets a GPS fix and checks
 * the map intent. The feedback tests fill the form, move the location on a map, send, and read
 * what a local GreenMail SMTP server on port 3025 received, or check the error dialog when no
 * server listens.
 */
package com.pelrenex.eurokey.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Site detail with route, and feedback by mail with a moved location. */
@RunWith(RobolectricTestRunner.class)
public class DetailFeedbackTest extends AppTestSupport {

    /**
     * The site is passed as the int extra "poiID". setup() takes the activity through create,
     * start and resume, so its views and action bar are ready.
     */
    private DetailViewActivity openDetail(int poiID) throws Exception {
        startApp();
        Intent intent = new Intent().putExtra("poiID", poiID);
        return Robolectric.buildActivity(DetailViewActivity.class, intent).setup().get();
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so each call consumes one
     * started intent; a second call for the same launch gets nothing.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void detailShowsTheSiteAndRoutesFromMyLocation() throws Exception {
        DetailViewActivity detail = openDetail(1);
        // Title, category and last-modified text of site 1 in the test data.
        assertEquals("Bahnhof Bern", detail.getSupportActionBar().getTitle());
        assertEquals("WC", ((TextView) detail.findViewById(R.id.categoryLabel)).getText().toString());
        assertEquals("Erfasst: 12.03.2015, ID: 1", ((TextView) detail.findViewById(R.id.lastModifiedLabel)).getText().toString());

        // With no permission and no known fix, the route item only shows this toast and starts
        // nothing.
        tapMenu(detail, R.id.menu_route);
        assertEquals("Fehler: Ihr Standort ist nicht bekannt.", ShadowToast.getTextOfLatestToast());

        // The permission is granted before the fix is set, and the fix, 46.9, 7.4, is the last
        // known location of the GPS provider.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(46.9);
        here.setLongitude(7.4);
        shadowOf((LocationManager) detail.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        tapMenu(detail, R.id.menu_route);
        Intent route = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // saddr carries the device fix 46.9,7.4 and daddr the site's own coordinates, here
        // 46.949,7.4391 for site 1.
        assertEquals("http://maps.google.com/maps?saddr=46.9,7.4&daddr=46.949,7.4391", route.getDataString());
    }

    /**
     * Tapping the feedback item on site 1's detail starts the form, which next() then builds from
     * that intent.
     */
    private FeedbackActivity openFeedback() throws Exception {
        DetailViewActivity detail = openDetail(1);
        tapMenu(detail, R.id.menu_feedback);
        return next(detail, FeedbackActivity.class);
    }

    /**
     * Reads the enabled state of the send item in the activity's current options menu.
     */
    private static boolean sendEnabled(FeedbackActivity feedback) {
        return optionsMenu(feedback).findItem(R.id.feedbackSendButton).isEnabled();
    }

    @Test
    public void feedbackWithAMovedLocationIsMailedToEachAddress() throws Exception {
        // The try/finally stops the server even when an assertion fails, so port 3025 is free
        // again for the next test that binds it.
        GreenMail greenMail = new GreenMail(new ServerSetup(3025, "localhost", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        try {
            FeedbackActivity feedback = openFeedback();
            assertEquals("Anlagen-ID: 1", ((TextView) feedback.findViewById(R.id.feedbackAnlagenIdLabel)).getText().toString());
            // Send stays disabled on an empty form and still with name and contact filled; only
            // once the message is filled too does it become enabled.
            assertFalse(sendEnabled(feedback));
            ((EditText) feedback.findViewById(R.id.feedbackName)).setText("Anna Muster");
            ((EditText) feedback.findViewById(R.id.feedbackTelEmail)).setText("anna@example.org");
            assertFalse(sendEnabled(feedback));
            ((EditText) feedback.findViewById(R.id.feedbackNachricht)).setText("Die Türe klemmt.");
            assertTrue(sendEnabled(feedback));

            // peekNextStartedActivityForResult leaves the intent in the queue so next() can still
            // build the map screen from it; request is kept to pair the result with it at the end.
            feedback.findViewById(R.id.feedbackStandortButton).performClick();
            Intent request = shadowOf(feedback).peekNextStartedActivityForResult().intent;
            FeedbackMapSelectActivity mapSelect = next(feedback, FeedbackMapSelectActivity.class);
            SupportMapFragment mapFragment = (SupportMapFragment) mapSelect.getSupportFragmentManager().findFragmentByTag("feedback_map");
            // Moves marker 0 on the test map to 46.95, 7.45. Saving sets the map screen's result,
            // which receiveResult then hands to the feedback screen by hand.
            mapFragment.getMap().dragMarker(0, new LatLng(46.95, 7.45));
            tapMenu(mapSelect, R.id.mapSelectSave);
            shadowOf(feedback).receiveResult(request, shadowOf(mapSelect).getResultCode(), shadowOf(mapSelect).getResultIntent());

            // finishBackgroundWork runs the pending background tasks, so the mail has been sent
            // before the inbox is read.
            tapMenu(feedback, R.id.feedbackSendButton);
            finishBackgroundWork();

            MimeMessage[] mails = greenMail.getReceivedMessages();
            // Two messages arrive for one send, one per recipient address.
            assertEquals(2, mails.length);
            assertEquals("Feedback", mails[0].getSubject());
            String body = GreenMailUtil.getBody(mails[0]);
            // Checks the name, contact, the message up to its umlaut, the site ID 1 and the moved
            // coordinates; the numbers are matched between > and < so, for example, 1 does not
            // match inside 46.95.
            for (String text : new String[] {"Anna Muster", "anna@example.org", "Die T", ">1<", ">46.95<", ">7.45<"}) {
                // The missing text is used as the assertion message, so a failure names what was
                // not found.
                assertTrue(text, body.contains(text));
            }
            // A successful send ends with the "Vielen Dank" dialog.
            assertEquals("Vielen Dank", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        } finally {
            greenMail.stop();
        }
    }

    /**
     * No GreenMail server is started here, so nothing listens for the mail and the send has to
     * fail.
     */
    @Test
    public void feedbackWithoutAMailServerShowsTheError() throws Exception {
        FeedbackActivity feedback = openFeedback();
        ((EditText) feedback.findViewById(R.id.feedbackName)).setText("Anna Muster");
        ((EditText) feedback.findViewById(R.id.feedbackTelEmail)).setText("anna@example.org");
        ((EditText) feedback.findViewById(R.id.feedbackNachricht)).setText("Test");

        tapMenu(feedback, R.id.feedbackSendButton);
        // The failure surfaces only after the background work has run, so the dialog is read after
        // finishBackgroundWork.
        finishBackgroundWork();

        assertEquals("Die Nachricht konnte nicht gesendet werden.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
