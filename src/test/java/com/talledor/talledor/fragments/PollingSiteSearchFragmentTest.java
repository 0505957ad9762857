/*
 * Runs the search fragment against a PollingSiteServer on a free port. The service URL property
 * points at that server for each test and is cleared afterwards, so the app's own data provider
 * makes the HTTP call. The tests cover a known ID that is fetched, saved and shown; an ID of the
 * wrong length that is refused before any service starts; an unknown ID or a stopped server that
 * gives the error toast and saves nothing; and a saved ID that opens the summary without a fetch.
 */
package com.talledor.talledor.fragments;

import static com.talledor.talledor.SavedSites.count;
import static com.talledor.talledor.SavedSites.idleUntil;
import static com.talledor.talledor.SavedSites.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.talledor.talledor.PollingSiteDataProvider;
import com.talledor.talledor.R;
import com.talledor.talledor.SavedSites;
import com.talledor.talledor.activities.PollingSiteSearchActivity;
import com.talledor.talledor.activities.PollingSiteSummaryActivity;
import com.talledor.talledor.contentproviders.TalleDorContentProvider;
import com.talledor.talledor.services.PollingSiteSearchService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pollingservice.PollingSiteServer;

@RunWith(RobolectricTestRunner.class)
public class PollingSiteSearchFragmentTest {

    /**
     * The same toast is expected for an ID the server does not hold and for a server that cannot
     * be reached.
     */
    private static final String ERROR_TOAST = "Se produjo un error al realizar la consulta. Por favor, inténtelo nuevamente.";

    private PollingSiteServer server;
    private PollingSiteSearchActivity activity;

    @Before
    public void startService() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getPort below.
        server = new PollingSiteServer(0);
        // getServiceUrl reads this property on every request, so it only has to be set before the
        // first search.
        System.setProperty(PollingSiteDataProvider.SERVICE_URL_PROPERTY,
                "http://localhost:" + server.getPort() + PollingSiteServer.PATH);
        activity = Robolectric.setupActivity(PollingSiteSearchActivity.class);
    }

    @After
    public void stopService() {
        server.stop();
        // Clearing the property lets later tests in the same JVM fall back to the default address.
        System.clearProperty(PollingSiteDataProvider.SERVICE_URL_PROPERTY);
    }

    @Test
    public void knownIdIsFetchedStoredAndShown() throws Exception {
        TextView counter = (TextView) activity.findViewById(R.id.pollingSitesSavedCounter);
        search(activity, "1712345678");

        Intent summary = shadowOf(activity).getNextStartedActivity();
        assertEquals(PollingSiteSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals("1712345678", summary.getStringExtra(PollingSiteSummaryActivity.KEY_ID));
        assertEquals(activity.getString(R.string.polling_site_saved_on_device), ShadowToast.getTextOfLatestToast());
        // After a successful search the input is emptied and the row count is 1.
        assertEquals("", ((EditText) activity.findViewById(R.id.idInput)).getText().toString());
        assertEquals(1, count());
        // The counter updates through a loader, so the test waits for it.
        idleUntil(() -> counter.getText().toString().equals("1"));
        assertEquals("1", counter.getText().toString());
    }

    @Test
    public void idOfOtherLengthIsRefused() {
        // Nine digits is one short of the accepted length. The search is refused before any
        // service starts, so search returns null.
        assertNull(search(activity, "171234567"));
        assertEquals("Debe ingresar un número de cédula válido", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownIdOrServiceDownShowsErrorAndStoresNothing() {
        search(activity, "0000000000");
        assertEquals(ERROR_TOAST, ShadowToast.getTextOfLatestToast());
        // After a failure the search button must still be enabled, so the user can try again.
        assertTrue(activity.findViewById(R.id.searchButton).isEnabled());

        server.stop();
        // Resetting the toasts keeps the second assertion from passing on the first search's
        // toast.
        ShadowToast.reset();
        search(activity, "1712345678");
        assertEquals(ERROR_TOAST, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.searchButton).isEnabled());
        assertEquals(0, count());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedIdOpensSummaryWithoutFetching() {
        // Registers the subclass for the app's authority, so both save and the service's query go
        // through it.
        KeepingCursors provider = Robolectric.setupContentProvider(KeepingCursors.class, TalleDorContentProvider.AUTHORITY);
        SavedSites.save("0923456781", "ZAMBRANO", "");
        // With the server stopped, any fetch would fail and show a toast. A toast count of 0
        // therefore shows that none was attempted.
        server.stop();
        search(activity, "0923456781");

        Intent summary = shadowOf(activity).getNextStartedActivity();
        assertEquals("0923456781", summary.getStringExtra(PollingSiteSummaryActivity.KEY_ID));
        assertEquals(0, ShadowToast.shownToastCount());
        // The service must close the cursor it used to look up the saved ID.
        assertTrue(provider.serviceCursor.isClosed());
    }

    /** The app's provider, keeping the cursor that it hands to the search service. */
    public static class KeepingCursors extends TalleDorContentProvider {
        /**
         * Holds the cursor from the latest query made with PollingSiteSearchService on the call
         * stack. It stays null if the service never queried.
         */
        Cursor serviceCursor;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            // The query runs on the service's own thread, so finding the service class anywhere on
            // the current stack identifies it as the caller. Later matches only assign the same
            // cursor again.
            for (StackTraceElement caller : Thread.currentThread().getStackTrace()) {
                if (caller.getClassName().equals(PollingSiteSearchService.class.getName())) {
                    serviceCursor = cursor;
                }
            }
            return cursor;
        }
    }
}
