/*
 * Creates and migrates the SQLite file that holds the polling site table. A fresh install runs
 * onCreate, which builds the table with its current column set. An existing file at a lower
 * version runs onUpgrade, which applies numbered migration steps according to the old and new
 * versions.
 */
package com.talledor.talledor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String tag = "DatabaseHelper";

    // Database name and version
    public static final int DATABASE_VERSION_1 = 1;
    public static final int DATABASE_VERSION_2 = 2;
    public static final int DATABASE_VERSION_3 = 3;
    /**
     * The version passed to the superclass decides the path: no file runs onCreate, and an older
     * file runs onUpgrade with this value as newVersion.
     */
    public static final int DATABASE_VERSION = DATABASE_VERSION_2;

    public static final String DATABASE_NAME = "eleccionesecuador_2014_02_23.db";

    /**
     * Constructor that use the name and version constants
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME , null, DATABASE_VERSION);
        Log.d(tag,"Opening Database v" + DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Polling Site table creation
        PollingSiteTable.createTable(db);

        Log.d(tag, "Creating Database");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(tag, "Upgrading Database from v" + oldVersion + " to v" + newVersion);

        // These are separate ifs, not else-if, so a jump from 1 to 3 runs both steps in order;
        // with the version set to 2, only the second step can run.
        if ((oldVersion < DATABASE_VERSION_2) && (newVersion >= DATABASE_VERSION_2)) {
            applySecondUpdate(db);
        }
        if ((oldVersion < DATABASE_VERSION_3) && (newVersion >= DATABASE_VERSION_3)) {
            applyThirdUpdate(db);
        }
    }

    /**
     * Add Latitude and Longitude Columns to PollingSite Table.
     */
    public void applySecondUpdate(SQLiteDatabase db) {
        Log.d(tag, "Adding Latitude field");
        // Columns added by ALTER are nullable. The UPDATE below sets existing rows to 0, which the
        // summary fragment reads as coordinates not fetched yet.
        db.execSQL("ALTER TABLE " + PollingSiteTable.TABLE_NAME + " ADD " + PollingSiteTable.Columns.LATITUDE + " REAL");
        Log.d(tag, "Adding Longitude field");
        db.execSQL("ALTER TABLE " + PollingSiteTable.TABLE_NAME + " ADD " + PollingSiteTable.Columns.LONGITUDE + " REAL");
        Log.d(tag, "Setting Latitudes and Longitudes to Zero");
        db.execSQL("UPDATE " + PollingSiteTable.TABLE_NAME + " SET " +
                PollingSiteTable.Columns.LATITUDE + " = 0, " +
                PollingSiteTable.Columns.LONGITUDE + " = 0");

        Log.i(tag, "Second update applied");
    }

    public void applyThirdUpdate(SQLiteDatabase db) {
        Log.d(tag, "Third update applied");
    }


}
