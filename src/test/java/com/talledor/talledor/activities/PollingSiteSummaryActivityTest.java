/*
 * Drives the summary screen for one saved site: its fields, deletion behind a confirmation dialog,
 * and sharing. Each test saves a row through SavedSites first. open then builds the activity from
 * an intent carrying the ID and waits until the ID field shows that ID, which means the loader has
 * delivered.
 */
package com.talledor.talledor.activities;

import static com.talledor.talledor.SavedSites.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talledor.talledor.R;
import com.talledor.talledor.SavedSites;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PollingSiteSummaryActivityTest {

    private PollingSiteSummaryActivity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PollingSiteSummaryActivity.class)
                .putExtra(PollingSiteSummaryActivity.KEY_ID, id);
        PollingSiteSummaryActivity activity = Robolectric.buildActivity(PollingSiteSummaryActivity.class, intent).setup().get();
        // The ID view is the readiness signal. If it never matches within about 2 seconds, open
        // returns anyway and the test's own assertions fail.
        SavedSites.idleUntil(() -> text(activity, R.id.id).equals(id));
        return activity;
    }

    private static String text(PollingSiteSummaryActivity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    @Test
    public void showsSavedSiteWithItsTable() throws Exception {
        SavedSites.save("1712345678", "ANDRADE", "MESA 12F");
        PollingSiteSummaryActivity activity = open("1712345678");
        assertEquals("ANDRADE", text(activity, R.id.name));
        // These values come from SavedSites.save, which fills every column with its own name and
        // the ID.
        assertEquals("state 1712345678", text(activity, R.id.state));
        assertEquals("board 1712345678", text(activity, R.id.board));
        assertEquals("precinct 1712345678", text(activity, R.id.precinct));
        assertEquals("address 1712345678", text(activity, R.id.address));
        assertEquals("canton 1712345678", text(activity, R.id.canton));
        assertEquals("MESA 12F", text(activity, R.id.table));
    }

    @Test
    public void deleteAsksAndRemovesOnlyOnConfirm() throws Exception {
        SavedSites.save("1712345678", "ANDRADE", "");
        // The search activity is kept alive so that its counter's loader can observe the delete
        // later in the test.
        PollingSiteSearchActivity search = Robolectric.setupActivity(PollingSiteSearchActivity.class);
        TextView counter = (TextView) search.findViewById(R.id.pollingSitesSavedCounter);
        PollingSiteSummaryActivity activity = open("1712345678");

        shadowOf(activity).clickMenuItem(R.id.actionDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs whatever the dialog's click posted to the main thread before the row count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count());
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.actionDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming removes the row and finishes the summary screen. The other activity's counter
        // must then drop to 0 through its loader.
        assertEquals(0, count());
        assertTrue(activity.isFinishing());
        SavedSites.idleUntil(() -> counter.getText().toString().equals("0"));
        assertEquals("0", counter.getText().toString());
    }

    @Test
    public void shareWritesScreenshotAndOffersIt() throws Exception {
        SavedSites.save("1712345678", "ANDRADE", "");
        PollingSiteSummaryActivity activity = open("1712345678");

        shadowOf(activity).clickMenuItem(R.id.actionShare);
        // Sharing starts a chooser, and the ACTION_SEND intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        // The stream URI must point to a file that exists and has content, which is the written
        // screenshot.
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.twitter_user)));
        // After sharing, the ID and name views must still be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.name).getVisibility());

        // With this check on, starting an activity that nothing resolves throws
        // ActivityNotFoundException. Nothing resolves the chooser here, so the second share must
        // end in the error toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.actionShare);
        assertEquals("Error al intentar compartir resultado", ShadowToast.getTextOfLatestToast());
    }
}
