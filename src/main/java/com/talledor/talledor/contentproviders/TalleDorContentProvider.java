/*
 * Exposes the polling site SQLite table to the app through content URIs. Every operation first
 * matches the URI against the single table path and rejects anything else with
 * IllegalArgumentException. Insert, update and delete are synchronized on the provider and notify
 * the table URI when they change rows. Query registers its cursor on that same URI, so those
 * notifications make the fragments' CursorLoaders reload. The DatabaseHelper is built in onCreate,
 * and each operation asks it for a readable or writable database.
 */
package com.talledor.talledor.contentproviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.talledor.talledor.database.DatabaseHelper;
import com.talledor.talledor.database.PollingSiteTable;

/**
 * Main content provider. Take care of all data requests and provides related data to the app components
 */
public class TalleDorContentProvider extends ContentProvider {
    public static final String tag = "TalleDorContentProvider";

    // Authority (Domain)
    public static final String AUTHORITY = "com.talledor.talledor.contentproviders";

    // Entities (Paths)
    private static final int POLLING_SITE = 1;

    // Content
    public static final String CONTENT = "content://";
    public static final String SEPARATOR = "/";

    // Uri for Polling Sites
    public static final Uri POLLING_SITE_URI = Uri.parse(CONTENT + AUTHORITY + SEPARATOR + PollingSiteTable.TABLE_NAME);

    // Uri matcher
    private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Polling Site Entity
        mUriMatcher.addURI(AUTHORITY, PollingSiteTable.TABLE_NAME, POLLING_SITE);
    }

    // Database Helper
    private DatabaseHelper dbh;

    /**
     * Creates the database helper
     */
    @Override
    public synchronized boolean onCreate() {
        // The helper only keeps the context; SQLiteOpenHelper opens or creates the file on the
        // first getReadableDatabase or getWritableDatabase call, and that is when
        // DatabaseHelper.onCreate or onUpgrade runs.
        dbh = new DatabaseHelper(getContext());
        return false;
    }

    /**
     * Return the type. Not used.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
    * Insert a new polling site in SQLite. Return the entry uri or null if error.
    */
    @Override
    public synchronized Uri insert(final Uri uri, final ContentValues values) {
        // REST Operation
        Uri newUri = null;

        // SQLite Database
        SQLiteDatabase db = dbh.getWritableDatabase();

        // Only the bare table URI matches, so a URI with a row id appended, such as the one insert
        // returns, gives NO_MATCH and reaches the default branch.
        int uriType = mUriMatcher.match(uri);
        long rowId = -1;

        switch (uriType) {
            case POLLING_SITE:
                // SQLiteDatabase.insert returns -1 instead of throwing when the row is rejected,
                // for example when the id repeats an existing primary key or a NOT NULL column is
                // missing.
                rowId = db.insert(PollingSiteTable.TABLE_NAME, null, values);
                if (rowId != -1) {
                    Log.d(tag, "Row Id: " + rowId);
                    newUri = ContentUris.withAppendedId(uri, rowId);
                    // Notifying the table URI makes cursors registered on it by query reload,
                    // which refreshes the fragments' loaders.
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                else {
                    Log.d(tag, "No insert done");
                }
                break;
            default:
                // Unknown URIs throw rather than return null, so a null result from insert means
                // only a rejected row.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return newUri;
    }


    /**
     * SQLite Query for the entries
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // SQLite Database
        SQLiteDatabase db = dbh.getReadableDatabase();
        int uriType = mUriMatcher.match(uri);

        Cursor result = null;

        switch (uriType) {
            case POLLING_SITE:
                SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
                qBuilder.setTables(PollingSiteTable.TABLE_NAME);
                // No grouping or having clause; a null selection returns every row and a null
                // projection every column.
                result = qBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                Log.d(tag, "POLLING_SITE query resolved");
                if (result != null) {
                    // Ties the cursor to the requested URI so that the notifyChange calls in
                    // insert, update and delete make it refresh.
                    result.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            default:
                Log.e(tag, "No implementation for " + uri);
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return result;
    }

    /**
     * SQLite Update for updating existing Polling Sites
     */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // SQLite Database
        SQLiteDatabase db = dbh.getWritableDatabase();
        int rowsUpdated = 0;

        int uriType = mUriMatcher.match(uri);

        switch (uriType) {
            case POLLING_SITE:
                // A null selection updates every row; the count returned decides whether observers
                // are notified.
                rowsUpdated = db.update(PollingSiteTable.TABLE_NAME, values, selection, selectionArgs);
                if (rowsUpdated > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    Log.d(tag, "Rows updated:" + rowsUpdated);
                }
                break;
            // Default implementation
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return rowsUpdated;
    }

    /**
     * SQLite Delete for polling sites
     */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        // SQLite Database
        SQLiteDatabase db = dbh.getWritableDatabase();
        int rowsDeleted = 0;

        int uriType = mUriMatcher.match(uri);

        switch (uriType) {
            // Polling Site delete
            case POLLING_SITE:
                // As with update, a null selection deletes all rows.
                rowsDeleted = db.delete(PollingSiteTable.TABLE_NAME, selection, selectionArgs);
                // Observers hear of a change only when at least one row went away, so a delete
                // that matches nothing leaves loaders untouched.
                if (rowsDeleted > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    Log.d(tag, "Rows deleted:" + rowsDeleted);
                }
                break;
            // Default
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return rowsDeleted;

    }

}
