/*
 * Standalone entry point that writes ORMLite table definitions to ormlite_config.txt, the same
 * base name as DatabaseHelper's raw config resource.
 */
package com.pelrenex.eurokey.android;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {

    public static void main(String[] args) throws SQLException, IOException {
        writeConfigFile("ormlite_config.txt");
    }

}
