/*
 * Both tests start the app with the inherited startApp() and then call updateDataFromServer() a
 * second time. The first test checks that a repeat on the same day reports no update. The second
 * checks that a failed start-up fetch is tried again once the inherited server field holds a
 * running server.
 */
package com.pelrenex.eurokey.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.DataServer;

/** The first start copies the bundled sites; the daily update merges the server's. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void startMergesTheServersNewerSitesOncePerDay() throws Exception {
        MainActivity activity = startApp();
        DataManager dataManager = activity.dataManager;

        // 9 bundled sites, then site 10 and 11 created and site 6 updated by the server.
        assertEquals(11, dataManager.getPois().size());
        assertEquals("Basel SBB", dataManager.getPoiById(10).getStandortBezeichnung());
        assertEquals("Zürich Hauptbahnhof", dataManager.getPoiById(6).getStandortBezeichnung());
        assertEquals("Bahnhof Bern", dataManager.getPoiById(1).getStandortBezeichnung());
        assertTrue(dataManager.getHasUpdate());
        // Every message Robolectric captured is scanned for "pw=", and the message itself is the
        // failure text, so a failing run shows the offending line.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("pw="));
        }

        dataManager.updateDataFromServer();
        assertFalse(dataManager.getHasUpdate());
    }

    @Test
    public void networkFailureLeavesTheBundledSites() throws Exception {
        // With the server down before start-up, the start-up fetch fails and only the bundled data
        // can be loaded.
        server.stop();
        MainActivity activity = startApp();
        DataManager dataManager = activity.dataManager;

        assertEquals(9, dataManager.getPois().size());
        // This is the bundled name; the server's data renames this site "Zürich Hauptbahnhof".
        assertEquals("Zürich HB", dataManager.getPoiById(6).getStandortBezeichnung());
        assertNull(dataManager.getPoiById(10));
        // Null, not an empty list, after the failed fetch.
        assertNull(dataManager.getRssItems());
        assertNotNull(activity.getDatabasePath(DatabaseHelper.DATABASE_NAME));

        // The failed day is not stored as updated, so the next try still fetches.
        server = DataServer.start(DataServer.PORT, new File("stubs/data"));
        dataManager.updateDataFromServer();
        assertEquals("Basel SBB", dataManager.getPoiById(10).getStandortBezeichnung());
    }
}
