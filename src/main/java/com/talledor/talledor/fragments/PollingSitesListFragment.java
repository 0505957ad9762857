/*
 * Shows the saved sites in a list backed by a cursor from the app's content provider, which a
 * CursorLoader loads off the main thread. onActivityCreated builds the adapter with no cursor and
 * starts loader 0. onLoadFinished swaps in each cursor the loader delivers, so the list follows
 * changes in the provider, and onLoaderReset detaches the cursor. A tap reads the ID column from
 * the adapter's cursor at the tapped position and opens the summary activity with it.
 */
package com.talledor.talledor.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;

import com.talledor.talledor.activities.PollingSiteSummaryActivity;
import com.talledor.talledor.contentproviders.TalleDorContentProvider;
import com.talledor.talledor.database.PollingSiteTable;

/**
 * Lists the saved polling sites by name, each with its ID. A tap opens that site's summary.
 */
public class PollingSitesListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    // Tag
    public static final String tag = "PollingSitesListFragment";

    // Adapter over the saved sites: name and ID in the framework's two-line row
    public SimpleCursorAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String[] from = { PollingSiteTable.Columns.NAME, PollingSiteTable.Columns.ID };
        int[] to = { android.R.id.text1, android.R.id.text2 };
        // The cursor starts as null and the loader supplies it later. Flags 0 registers no content
        // observer in the adapter, so refreshes come only from the loader. CursorAdapter requires
        // an _id column in every cursor it is given.
        adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null, from, to, 0);
        setListAdapter(adapter);

        // Initialize loader (fill the list)
        getActivity().getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long rowId) {
        Cursor cursor = adapter.getCursor();
        // List positions map one to one onto cursor rows, so this selects the tapped site. Leaving
        // the cursor moved is harmless because the adapter repositions it for every row it binds.
        cursor.moveToPosition(position);

        Intent summaryActivity = new Intent(getActivity(), PollingSiteSummaryActivity.class);
        summaryActivity.putExtra(PollingSiteSummaryActivity.KEY_ID, cursor.getString(cursor.getColumnIndex(PollingSiteTable.Columns.ID)));
        startActivity(summaryActivity);
    }

    /*************************************************
     * Loader
     * ***********************************************
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Every saved site, ordered by name
        return new CursorLoader(getActivity(), TalleDorContentProvider.POLLING_SITE_URI, PollingSiteTable.Projections.ALL_COLUMNS, null, null, PollingSiteTable.Orders.NAME_ASC);
    }

    /**
     * swapCursor, unlike changeCursor, does not close the old cursor. Closing it is left to the
     * loader, which owns it.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        adapter.swapCursor(cursor);
    }

    /**
     * The loader is about to close its cursor, so the adapter must let go of it first.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        adapter.swapCursor(null);
    }
}
