/*
 * Shared test helpers that all act on the application from RuntimeEnvironment, so they reach the
 * same provider that the activities under test query. save inserts a full row, count counts every
 * row, search drives the search screen including the service the tap starts, and idleUntil polls
 * for results that loaders deliver asynchronously.
 */
package com.talledor.talledor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.talledor.talledor.contentproviders.TalleDorContentProvider;
import com.talledor.talledor.database.PollingSiteTable;
import com.talledor.talledor.services.PollingSiteSearchService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: a site saved through the app's provider, a search as a user makes it, and waiting for loaders. */
public class SavedSites {

    public static void save(String id, String name, String table) {
        ContentValues values = new ContentValues();
        for (String column : PollingSiteTable.Projections.ALL_COLUMNS) {
            // Every column first gets its own name and the ID. For ID 1712345678, a column named
            // state gets "state 1712345678", which the summary test checks. The four puts below
            // then overwrite their columns.
            values.put(column, column + " " + id);
        }
        values.put(PollingSiteTable.Columns.ID, id);
        values.put(PollingSiteTable.Columns.NAME, name);
        values.put(PollingSiteTable.Columns.TABLE, table);
        // The ID must be numeric, or parseLong throws. Leading zeros are lost, so "0101234565"
        // becomes row 101234565, and two IDs with the same numeric value would share one _id.
        values.put(PollingSiteTable.Columns._ID, Long.parseLong(id));
        RuntimeEnvironment.getApplication().getContentResolver().insert(TalleDorContentProvider.POLLING_SITE_URI, values);
    }

    public static int count() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(TalleDorContentProvider.POLLING_SITE_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** Types the ID, taps search and runs the service the tap started, as the host would. */
    public static Intent search(Activity activity, String id) {
        ((EditText) activity.findViewById(R.id.idInput)).setText(id);
        activity.findViewById(R.id.searchButton).performClick();
        // Taking the next started service removes it from Robolectric's queue. The result is null
        // when the tap started no service, as happens for a refused ID.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) {
            // Robolectric only records started services. The helper therefore creates the service
            // and runs its intent synchronously here.
            Robolectric.buildIntentService(PollingSiteSearchService.class, service).create().handleIntent();
        }
        // Runs whatever the service and the tap posted to the main thread before the caller checks
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** Loaders deliver from their own threads: idle the main looper until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Makes at most 200 rounds of 10 ms each, about 2 seconds in all. When time runs out it
        // returns silently, so callers assert afterwards. With a condition that never holds it
        // simply waits the full time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
