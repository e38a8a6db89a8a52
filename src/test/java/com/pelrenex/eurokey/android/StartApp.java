/*
 * Queues AsyncTask work in a list and runs it on the test thread, draining the main looper after
 * each task so that results posted back, and any tasks they start, are handled before the list is
 * checked again. When nothing is left it counts the markers of the sites tab's clustering map and
 * draws the decor view into a bitmap. Native graphics mode is what makes that drawing produce real
 * pixels.
 */
package com.pelrenex.eurokey.android;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.impl.DelegatingGoogleMap;

/**
 * Starts the app in Robolectric, its host, as the launcher does (README): lets the start-up update
 * from the data server finish, prints what the main screen shows and saves it as
 * target/screenshot.png. The normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        List<Runnable> backgroundTasks = new ArrayList<>();
        // AsyncTasks go into this list instead of onto a background thread, so the test decides
        // when each one runs.
        ShadowPausedAsyncTask.overrideExecutor(backgroundTasks::add);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ends only when a pass leaves the list empty, so a task that always queues another would
        // keep the loop going.
        while (!backgroundTasks.isEmpty()) {
            backgroundTasks.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }

        TabAnlagenFragment tabAnlagen = (TabAnlagenFragment) activity.getSupportFragmentManager().findFragmentByTag("tabAnlagen");
        int markers = 0;
        int clusters = 0;
        // getDisplayedMarkers rebuilds the clusters if markers, settings or zoom changed since
        // they were last made, so the counts match the camera at this moment.
        List<Marker> shown = ((DelegatingGoogleMap) tabAnlagen.resultMapFragment.getExtendedMap()).getDisplayedMarkers();
        for (Marker marker : shown) {
            // A cluster counts its members: one cluster of 4 and two single markers give markers
            // 6, clusters 1 and shown size 3.
            markers += marker.isCluster() ? marker.getMarkers().size() : 1;
            clusters += marker.isCluster() ? 1 : 0;
        }
        System.out.println("Sites loaded: " + activity.dataManager.getPois().size());
        System.out.println("Markers on the map: " + markers + " (" + shown.size() + " shown, " + clusters + " of them clusters)");
        System.out.println("Rows of the News tab: " + activity.dataManager.getNewsItemsWithSections().size());

        View window = activity.getWindow().getDecorView();
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
