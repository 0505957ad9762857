/*
 * Defines the polling site schema and the SQL fragments the provider's callers build queries from.
 * It supplies column names, column projections, an id = ? filter and a name ordering. createTable
 * issues CREATE TABLE IF NOT EXISTS, so calling it again on an existing table does nothing. The
 * primary key is the text id column, so a second row with the same id is rejected. None of the NOT
 * NULL columns, _id included, has a default, so an insert must give a value for each one.
 */
package com.talledor.talledor.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class PollingSiteTable {
    //
    // Tag for debug messages
    //
    public static final String tag = "PollingSiteTable";

    //
    //  Table Definition
    //
    // Name
    public static final String TABLE_NAME = "polling_site";

    // Columns
    public static class Columns {
        /**
         * Shared by the schema script, the projections and the clause strings. TABLE is stored
         * under the column name table_message.
         */
        public static String _ID = BaseColumns._ID;
        public static String ID = "id";
        public static String NAME = "name";
        public static String PRECINCT = "precinct";
        public static String BOARD = "board";
        public static String ADDRESS = "address";
        public static String STATE = "state";
        public static String DISTRICT = "district";
        public static String CANTON = "canton";
        public static String PARISH = "parish";
        public static String TERRITORY = "territory";
        public static String TABLE = "table_message";
        public static String LATITUDE = "latitude";
        public static String LONGITUDE = "longitude";
        public static String LAST_UPDATE = "last_update";
    }

    /**
     * ALL_COLUMNS follows the column order of the CREATE TABLE script; ID fetches only the
     * identification column, which is enough to count stored sites.
     */
    public static class Projections {
        // All Columns
        public static String[] ALL_COLUMNS = {
                Columns._ID,
                Columns.ID,
                Columns.NAME,
                Columns.PRECINCT,
                Columns.BOARD,
                Columns.ADDRESS,
                Columns.STATE,
                Columns.DISTRICT,
                Columns.CANTON,
                Columns.PARISH,
                Columns.TERRITORY,
                Columns.TABLE,
                Columns.LATITUDE,
                Columns.LONGITUDE,
                Columns.LAST_UPDATE
        };

        // Only ID
        public static String[] ID = {Columns.ID};
    }

    //
    // Where conditions
    //
    public static class WhereConditions {
        /**
         * A single positional placeholder, so callers pass the id as the only selection argument.
         */
        public static String ID = Columns.ID + " = ?";
    }

    //
    // Order By
    //
    public static class Orders {
        /**
         * Ascending by name, in the form expected by a sortOrder argument.
         */
        public static String NAME_ASC = Columns.NAME + " ASC";
    }

    /**
     * Creating the Polling Site table
     */
    public static void createTable(SQLiteDatabase db) {

        // Create table script
        String script =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                    Columns._ID + " INT NOT NULL," +
                    Columns.ID + " TEXT NOT NULL," +
                    Columns.NAME + " TEXT NOT NULL," +
                    Columns.PRECINCT + " TEXT NOT NULL," +
                    Columns.BOARD + " TEXT NOT NULL," +
                    Columns.ADDRESS + " TEXT NOT NULL," +
                    Columns.STATE + " TEXT NOT NULL," +
                    Columns.DISTRICT + " TEXT NOT NULL," +
                    Columns.CANTON + " TEXT NOT NULL," +
                    Columns.PARISH + " TEXT NOT NULL," +
                    Columns.TERRITORY + " TEXT NOT NULL," +
                    Columns.TABLE + " TEXT NOT NULL," +
                    Columns.LATITUDE + " REAL NOT NULL," +
                    Columns.LONGITUDE + " REAL NOT NULL," +
                    Columns.LAST_UPDATE + " TEXT NOT NULL," +
                    "PRIMARY KEY(" + Columns.ID + ")" +
                    ")";

        // Create table
        db.execSQL(script);
    }
}
