/*
 * Covers reporting a new site from the Melden tab, navigation item 2. PictureCamera replaces
 * Robolectric's camera: takePicture delivers a small blue JPEG 100 ms later on the main looper and
 * throws if called again before that. tap sends a real touch so disabled views ignore it, and
 * shoot taps the shutter and advances the looper one second. The main test goes from shutter and
 * category to the step-2 form, a second photo through MeldenPhotoActivity, a typed and dragged
 * location, and a send checked at a GreenMail server. The others cover pause and resume, a double
 * tap, no camera and refused permissions.
 */
package com.pelrenex.eurokey.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** Reporting a new site from the Melden tab, with photos, location and mail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MeldenTest.PictureCamera.class)
public class MeldenTest extends AppTestSupport {

    /**
     * Robolectric's camera, taking a real (landscape) JPEG picture that comes a moment later; as on
     * a device, a second takePicture before it came fails.
     */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * Robolectric injects the Camera being shadowed, which is passed back to the picture
         * callback.
         */
        @RealObject
        private Camera camera;
        /**
         * Set from takePicture until its delayed callback runs; a call in between throws.
         */
        private boolean taking;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, final Camera.PictureCallback jpeg) {
            if (taking) {
                throw new RuntimeException("takePicture failed");
            }
            taking = true;
            // 64 wide by 48 high, so the picture is landscape.
            Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.BLUE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Compressed to JPEG at quality 90; the callback gets these bytes.
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            final byte[] data = out.toByteArray();
            // The picture arrives 100 ms later through the main looper. taking is cleared before
            // the callback, so the callback may take the next picture.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                taking = false;
                jpeg.onPictureTaken(data, camera);
            }, 100);
        }
    }

    private MainActivity showMeldenTab(boolean camera) throws Exception {
        MainActivity activity = startApp();
        // The camera feature is set before the tab is selected, and idling runs the tab's fragment
        // work.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
        activity.getSupportActionBar().setSelectedNavigationItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A finger's tap: a disabled view takes none. */
    private static void tap(View view) {
        // Down and up share one timestamp at 1,1 inside the view, so they form a tap; a disabled
        // view takes the events without a click. Idling then runs whatever the tap posted.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void shoot(Fragment cameraFragment) {
        tap(cameraFragment.getView().findViewById(R.id.button_capture));
        // One second covers the 100 ms delay of PictureCamera, so the picture has arrived when
        // shoot returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void reportWithTwoPhotosAndAMovedLocationIsMailed() throws Exception {
        GreenMail greenMail = new GreenMail(new ServerSetup(3025, "localhost", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        try {
            // Camera and storage are granted before the tab opens, so the tab does not go through
            // the refused-permission path of the last test.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            MainActivity activity = showMeldenTab(true);
            TabMeldenFragment tabMelden = (TabMeldenFragment) activity.getSupportFragmentManager().findFragmentByTag("tabMelden");
            assertEquals(View.VISIBLE, tabMelden.getView().findViewById(R.id.button_capture).getVisibility());

            // Shutter, then the category.
            shoot(tabMelden);
            // The category dialog follows the shutter; item 7 is Lift, and choosing it starts the
            // step-2 form.
            ListView categories = (ListView) shadowOf((AlertDialog) tabMelden.categoryDialog.getDialog()).getView();
            shadowOf(categories).performItemClick(7); // Lift
            assertEquals("Lift", tabMelden.getCategory());
            MeldenStep2Activity form = Robolectric.buildActivity(MeldenStep2Activity.class, shadowOf(activity).getNextStartedActivity()).setup().get();

            // A second photo through the hosted camera.
            form.findViewById(R.id.meldenAddPhoto).performClick();
            // Peeking leaves the intent queued for building the photo activity; its photo_nr is
            // "2" for the second photo.
            Intent photoRequest = shadowOf(form).peekNextStartedActivityForResult().intent;
            assertEquals("2", photoRequest.getStringExtra("photo_nr"));
            MeldenPhotoActivity photo = Robolectric.buildActivity(MeldenPhotoActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
            // The camera fragment hosted by MeldenPhotoActivity is its first fragment; after one
            // shot the activity is finishing with a result.
            TabMeldenFragment hostedCamera = (TabMeldenFragment) photo.getSupportFragmentManager().getFragments().get(0);
            shoot(hostedCamera);
            assertTrue(photo.isFinishing());
            // Robolectric does not return results by itself, so the photo result is handed to the
            // form here.
            shadowOf(form).receiveResult(photoRequest, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());

            // The location typed, then moved on the map.
            form.findViewById(R.id.meldenStandort).performClick();
            Intent locationRequest = shadowOf(form).peekNextStartedActivityForResult().intent;
            MeldenStep3Edit_Location location = Robolectric.buildActivity(MeldenStep3Edit_Location.class, shadowOf(form).getNextStartedActivity()).setup().get();
            ((EditText) location.findViewById(R.id.melden_step3_edit_location_strasse_edittext)).setText("Marktgasse 1");
            ((EditText) location.findViewById(R.id.melden_step3_edit_location_plzort_edittext)).setText("3011 Bern");
            // After the street and town are typed, the map view opens, marker 0 is dragged to
            // 46.948, 7.443, and save sets the result handed back below.
            location.findViewById(R.id.switchToMap).performClick();
            ((SupportMapFragment) location.getSupportFragmentManager().findFragmentByTag("melden_step3_edit_location_map"))
                    .getMap().dragMarker(0, new LatLng(46.948, 7.443));
            tapMenu(location, R.id.mapSelectSave);
            shadowOf(form).receiveResult(locationRequest, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());

            ((EditText) form.findViewById(R.id.meldenName)).setText("Anna Muster");
            ((EditText) form.findViewById(R.id.meldenTelEmail)).setText("anna@example.org");
            ((EditText) form.findViewById(R.id.meldenNachricht)).setText("Neuer Lift beim Markt.");
            tapMenu(form, R.id.meldenSendButton);
            finishBackgroundWork();

            MimeMessage[] mails = greenMail.getReceivedMessages();
            // One message for each address, both sent from the one tap on send.
            assertEquals(2, mails.length); // one to each address
            // The mail is multipart: part 0 the text with category, address, coordinates and
            // contact; parts 1 and 2 the photos in the order taken, named by each camera
            // fragment's preview filename.
            MimeMultipart parts = (MimeMultipart) mails[0].getContent();
            String body = GreenMailUtil.getBody(parts.getBodyPart(0));
            for (String text : new String[] {">Lift<", "Marktgasse 1", "3011 Bern", ">46.948<", ">7.443<", "Anna Muster", "anna@example.org"}) {
                assertTrue(text, body.contains(text));
            }
            assertEquals(3, parts.getCount());
            assertEquals(tabMelden.getPreviewFilename(), parts.getBodyPart(1).getFileName());
            assertEquals(hostedCamera.getPreviewFilename(), parts.getBodyPart(2).getFileName());
            assertEquals("Vielen Dank", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        } finally {
            greenMail.stop();
        }
    }

    @Test
    public void pausedAndQuicklyTappedCameraKeepsOnePreviewAndTakesOnePhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = showMeldenTab(true);
        // Two pause and resume cycles, then the preview frame must hold exactly one child, so each
        // resume leaves a single preview in place.
        controller.pause().resume();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.camera_preview)).getChildCount());

        TabMeldenFragment tabMelden = (TabMeldenFragment) activity.getSupportFragmentManager().findFragmentByTag("tabMelden");
        View shutter = tabMelden.getView().findViewById(R.id.button_capture);
        // The second tap comes before the picture arrives; if it reached takePicture PictureCamera
        // would throw, so it must find the shutter disabled or not taking. The dialog showing
        // after a second shows one photo went through.
        tap(shutter);
        tap(shutter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(tabMelden.categoryDialog.getDialog().isShowing());
    }

    @Test
    public void withoutACameraTheTabSaysSo() throws Exception {
        // Without the camera feature the tab shows this toast.
        showMeldenTab(false);
        assertEquals("Dieses Gerät hat keine Kamera.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPermissionsShowTheNoAccessDialog() throws Exception {
        MainActivity activity = showMeldenTab(true);
        // Reads the permissions the tab asked for and answers all of them as denied through the
        // activity, using the tab's request code; two results are given, one per permission asked.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(TabMeldenFragment.MY_PERMISSIONS_REQUEST_MULTIPLE, asked,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals("Ohne Zugriff auf Kamera und Speicher kann keine Anlage gemeldet werden.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
