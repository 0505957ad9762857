/*
 * Follows the saved-sites list from the search screen. Two saved rows must appear ordered by name,
 * and a tap must open the summary for that row's ID. A delete made through the provider must
 * shrink the open list, and the up arrow must finish the list activity.
 */
package com.talledor.talledor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talledor.talledor.R;
import com.talledor.talledor.SavedSites;
import com.talledor.talledor.contentproviders.TalleDorContentProvider;
import com.talledor.talledor.database.PollingSiteTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PollingSitesListActivityTest {

    /**
     * getChildAt counts visible rows, which equals the list position only while the first row sits
     * at the top, as it does here.
     */
    private static String rowText(ListView list, int position, int textId) {
        return ((TextView) list.getChildAt(position).findViewById(textId)).getText().toString();
    }

    @Test
    public void listsSavedSitesByNameAndOpensOne() throws Exception {
        // The rows are saved out of name order, so only the ascending sort can put ANDRADE at
        // position 0.
        SavedSites.save("1712345678", "ZAMBRANO", "");
        SavedSites.save("0101234565", "ANDRADE", "");
        PollingSiteSearchActivity search = Robolectric.setupActivity(PollingSiteSearchActivity.class);
        // Tapping the saved-sites message is what opens the list.
        search.findViewById(R.id.pollingSitesSavedMessage).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();

        PollingSitesListActivity activity = Robolectric.buildActivity(PollingSitesListActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Rows appear only after the loader delivers and a layout pass runs, so the test waits for
        // both.
        SavedSites.idleUntil(() -> list.getChildCount() == 2);
        assertEquals("ANDRADE", rowText(list, 0, android.R.id.text1));
        assertEquals("0101234565", rowText(list, 0, android.R.id.text2));
        assertEquals("ZAMBRANO", rowText(list, 1, android.R.id.text1));

        // The click reaches the fragment's onListItemClick, which reads the ID from cursor row 1,
        // that is ZAMBRANO's "1712345678".
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent summary = shadowOf(activity).getNextStartedActivity();
        assertEquals(PollingSiteSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals("1712345678", summary.getStringExtra(PollingSiteSummaryActivity.KEY_ID));

        // The delete bypasses the UI, so the list can shrink only if its loader notices the change
        // in the provider.
        RuntimeEnvironment.getApplication().getContentResolver().delete(TalleDorContentProvider.POLLING_SITE_URI,
                PollingSiteTable.WhereConditions.ID, new String[] { "1712345678" });
        SavedSites.idleUntil(() -> list.getChildCount() == 1);
        assertEquals(1, list.getChildCount());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
