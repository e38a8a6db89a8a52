/*
 * Copies the app's database file byte for byte to a new file in the root of external storage. The
 * file is named eurokey_ plus the current local time as yyyyMMdd_HHmmss, ending in .db.
 */
package com.pelrenex.eurokey.android;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DatabaseDumper {
    private static final String TAG = "DatabaseDumper";

    /**
     * Only logs when external storage is not writable or the database file is absent. Every
     * exception is caught and logged, never passed to the caller.
     */
    public static void dumpDatabaseToSd(Context context){
        try {
            File sd = Environment.getExternalStorageDirectory();

            // timestamp format used in the backup file name
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

            if (sd.canWrite()) {
                String dbLocation = context.getDatabasePath(DatabaseHelper.DATABASE_NAME).getPath();
                // Second precision keeps names distinct unless two dumps run within the same
                // second, in which case the later one overwrites the earlier.
                String backupDbPathMain = "eurokey_" + sdf.format(new Date()) + ".db";
                File dbMain = new File(dbLocation);
                File backupDbMain = new File(sd, backupDbPathMain);

                Log.i(TAG, "Dumping main database to " + backupDbMain.toString());
                if (dbMain.exists()) {
                    copy(dbMain, backupDbMain);
                }
            } else {
                Log.e(TAG, "Cannot write to SD storage");
            }

        } catch (Exception e) {
            Log.e(TAG, "Exception dumping DB to SD storage", e);
        }
    }

    /**
     * Overwrites dst. The streams are closed also when an exception occurs.
     */
    private static void copy(File src, File dst) throws IOException {
        // The input is opened before the try, so when opening dst fails the finally block still
        // closes it.
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }
}
