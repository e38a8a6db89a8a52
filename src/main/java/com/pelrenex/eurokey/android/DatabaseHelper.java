/*
 * Opens eurokey.db through ORMLite and creates the single POIObject table when the database is
 * first made. When DATABASE_VERSION changes it drops and recreates that table. It also caches the
 * DAOs that DataManager uses for every site query.
 */
package com.pelrenex.eurokey.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

//we create database with correct version or change database
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "eurokey.db";

    /**
     * Raising this number makes onUpgrade run on existing installs, which drops the table and with
     * it every stored site.
     */
    public static final int DATABASE_VERSION = 1;

    private Dao<POIObject, Integer> simpleDao = null;
    private RuntimeExceptionDao<POIObject, Integer> simpleRuntimeDao = null;

    public DatabaseHelper(Context context) {
        // Null selects the default cursor factory. The raw ormlite_config resource supplies the
        // table definitions, so ORMLite need not read the POIObject annotations at runtime.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            Log.i(DatabaseHelper.class.getName(), "onCreate");
            TableUtils.createTable(connectionSource, POIObject.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.i(DatabaseHelper.class.getName(), "onUpgrade");
            // true ignores errors, so a missing table does not stop the recreate.
            TableUtils.dropTable(connectionSource, POIObject.class, true);
            // after we drop the old databases, we create the new ones
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
            // Rethrown, so a failed drop stops the open instead of continuing with the old table.
            throw new RuntimeException(e);
        }
    }

    // Create the getDao methods of all database tables to access those tables

    public Dao<POIObject, Integer> getDao() throws SQLException {
        // Built on the first request and reused afterwards.
        if (simpleDao == null) {
            simpleDao = getDao(POIObject.class);
        }
        return simpleDao;
    }

    public RuntimeExceptionDao<POIObject, Integer> getPOIObjectDao() {
        if (simpleRuntimeDao == null) {
            simpleRuntimeDao = getRuntimeExceptionDao(POIObject.class);
        }
        return simpleRuntimeDao;
    }

    @Override
    public void close() {
        super.close();

        // Clearing the cached runtime DAO makes the next getPOIObjectDao call create a new one for
        // the reopened helper.
        simpleRuntimeDao = null;
    }

}
