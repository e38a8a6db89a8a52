package com.pelrenex.eurokey.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.DataServer;

/**
 * What the tests share: the stand-in data server, a new DataManager for each test (as in a new
 * process), and the app's background tasks run to their end on demand.
 */
public abstract class AppTestSupport {
    protected DataServer server;
    /** The started app's activity, for pausing, resuming and recreating it. */
    protected ActivityController<MainActivity> controller;
    private final List<Runnable> backgroundTasks = new ArrayList<>();

    @Before
    public void setUpApp() throws Exception {
        Field instance = DataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        OpenHelperManager.setHelper(null);
        ShadowPausedAsyncTask.overrideExecutor(backgroundTasks::add);
        server = DataServer.start(DataServer.PORT, new File("stubs/data"));
    }

    @After
    public void tearDownApp() {
        server.stop();
    }

    /**
     * Runs the AsyncTasks started so far, each on a thread of its own, to their end, then what they
     * posted to the main thread.
     */
    protected void finishBackgroundWork() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        while (!backgroundTasks.isEmpty()) {
            Thread thread = new Thread(backgroundTasks.remove(0));
            thread.start();
            thread.join(30000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the app as its launcher does and lets the start-up update finish. */
    protected MainActivity startApp() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        finishBackgroundWork();
        return controller.get();
    }

    /** The options menu as the action bar shows it. */
    protected static Menu optionsMenu(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    /** Taps the menu item, as the user does in the action bar. */
    protected static void tapMenu(Activity activity, int itemId) {
        optionsMenu(activity).performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static TabAnlagenFragment tabAnlagen(MainActivity activity) {
        return (TabAnlagenFragment) activity.getSupportFragmentManager().findFragmentByTag("tabAnlagen");
    }
}
