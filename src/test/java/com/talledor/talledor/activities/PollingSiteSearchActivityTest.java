/*
 * Checks the search screen's starting state and its about menu. A row saved before launch must
 * reach the saved-sites counter, the form and the ad slot must exist, and the about item must open
 * AboutAppActivity, whose up arrow finishes it.
 */
package com.talledor.talledor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import com.talledor.talledor.R;
import com.talledor.talledor.SavedSites;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class PollingSiteSearchActivityTest {

    @Test
    public void opensWithFormCounterAndAboutMenu() throws Exception {
        // The row is saved before launch so that the counter's first load already includes it.
        SavedSites.save("1712345678", "ANDRADE", "");
        PollingSiteSearchActivity activity = Robolectric.setupActivity(PollingSiteSearchActivity.class);
        TextView counter = (TextView) activity.findViewById(R.id.pollingSitesSavedCounter);
        // The counter is filled asynchronously by a loader. If it does not show 1 within about 2
        // seconds, the assertion below fails.
        SavedSites.idleUntil(() -> counter.getText().toString().equals("1"));

        assertEquals("1", counter.getText().toString());
        assertTrue(activity.findViewById(R.id.idInput).isShown());
        assertTrue(activity.findViewById(R.id.searchButton).isShown());
        assertNotNull(activity.findViewById(R.id.adView));
        // No real options menu exists in this test, so a RoboMenu is filled by calling
        // onCreateOptionsMenu directly.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.actionAbout));
    }

    @Test
    public void aboutOpensFromMenuAndUpReturns() {
        PollingSiteSearchActivity activity = Robolectric.setupActivity(PollingSiteSearchActivity.class);
        shadowOf(activity).clickMenuItem(R.id.actionAbout);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutAppActivity.class.getName(), about.getComponent().getClassName());

        // Robolectric only records the started intent, so the about activity is built from that
        // intent by hand.
        AboutAppActivity aboutActivity = Robolectric.buildActivity(AboutAppActivity.class, about).setup().get();
        assertEquals(aboutActivity.getString(R.string.activity_about_title), aboutActivity.getSupportActionBar().getTitle());
        shadowOf(aboutActivity).clickMenuItem(android.R.id.home);
        assertTrue(aboutActivity.isFinishing());
    }
}
