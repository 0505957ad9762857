/*
 * Runs as a JUnit test but acts as a manual launcher: it asserts nothing and prints a text dump of
 * what the user would see. The server listens on the port taken from the configured service URL,
 * so a property that changes the address moves both the app and the server. print walks the
 * window's view tree depth first. It writes one line per visible text, marks inputs and clickable
 * texts, and adds the latest toast.
 */
package com.talledor.talledor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talledor.talledor.activities.PollingSiteSearchActivity;
import com.talledor.talledor.activities.PollingSiteSummaryActivity;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pollingservice.PollingSiteServer;

/**
 * The app's start (README): the replacement polling-site service runs at the address the app is set
 * to, Robolectric launches the launcher activity as the host does, and its screen is printed. With
 * -Did=NUMBER the ID is typed and searched, and the screen shown then is printed too, with its toast.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // getPort gives -1 for a URL without a port. The server's socket address would then reject
        // it and the test would fail before the app starts.
        PollingSiteServer server = new PollingSiteServer(new URL(PollingSiteDataProvider.getServiceUrl()).getPort());
        PollingSiteSearchActivity activity = Robolectric.setupActivity(PollingSiteSearchActivity.class);
        // The condition never holds, so this waits the full 2 seconds for loaders such as the
        // saved-sites counter to deliver.
        SavedSites.idleUntil(() -> false);
        print(activity);

        String id = System.getProperty("id");
        if (id != null) {
            SavedSites.search(activity, id);
            Intent summary = shadowOf(activity).getNextStartedActivity();
            // When no activity was started, for example for a refused ID or a service error, the
            // search screen is printed again together with its toast.
            Activity opened = summary == null ? activity
                    : Robolectric.buildActivity(PollingSiteSummaryActivity.class, summary).setup().get();
            SavedSites.idleUntil(() -> false);
            print(opened);
        }
        server.stop();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        // The latest toast is the last one shown anywhere in the run. A toast raised on the search
        // screen is therefore printed again under the summary.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        // isShown is false when this view or any of its ancestors is not visible, so hidden
        // subtrees are skipped entirely.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A text that is empty and has no hint prints nothing. An empty field that has a hint
            // prints the hint in brackets.
            if (text.getText().length() == 0 && text.getHint() == null) {
                return;
            }
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            // EditText is tested before clickability because inputs may be clickable too. Buttons
            // are TextViews, so they print as "button". Views that are neither TextViews nor
            // groups print nothing.
            System.out.println((view instanceof EditText ? "input " : view.isClickable() ? "button " : "") + shown);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
