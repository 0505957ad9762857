/*
 * Shows the stored details of one polling site, whose id comes from the hosting activity's intent,
 * and opens a map of it. A CursorLoader queries the provider for that id, and onLoadFinished fills
 * the views and copies the coordinates. Latitude and longitude both at 0.0 count as unknown. In
 * that case the map button starts PollingSiteSearchService instead, with KEY_SKIP_WORK false. A
 * successful result sets launchMap, and the next load with non-zero coordinates calls displayMap,
 * which clears the flag. The instance is retained, so these fields and the receiver survive
 * rotation.
 */
package com.talledor.talledor.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talledor.talledor.PollingSite;
import com.talledor.talledor.R;
import com.talledor.talledor.contentproviders.TalleDorContentProvider;
import com.talledor.talledor.database.PollingSiteTable;
import com.talledor.talledor.services.PollingSiteSearchService;

public class PollingSiteSummaryFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /*************************************************
     * Intent Parameters
     * ***********************************************
     */
    public static final String KEY_ID = "id";

    /*************************************************
     * Constants
     * ***********************************************
     */
    // Tag
    public static final String tag = "PollingSiteSummaryFragment";
    // Operation Result
    public static final int RESULT_ERROR = 0;
    /**
     * The switch in mReceiver compares resultCode with these values; any other code only hides the
     * indicator.
     */
    public static final int RESULT_OK = 1;

    /*************************************************
     * Views
     * ***********************************************
     */
    // Identification Number
    public TextView id;

    // Progress Indicator
    public LinearLayout progressIndicator;

    // Polling Site Information
    public TextView name;
    public TextView board;
    public TextView precinct;
    public TextView address;
    public TextView canton;
    public TextView state;
    public TextView table;

    // Map Button
    public Button viewMap;

    /*************************************************
     * Class Fields
     * ***********************************************
     */
    private String pollingSiteId;
    /**
     * Set by a successful coordinate search and cleared by displayMap, so one request opens the
     * map at most once.
     */
    private boolean launchMap = false;
    /**
     * Copied from the last loaded row; both at 0.0 means no coordinates yet.
     */
    private double latitude;
    private double longitude;
    private boolean progressIndicatorOn = false;

    /*************************************************
     * Built-in Methods
     * ***********************************************
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating layout
        View view = inflater.inflate(R.layout.fragment_polling_site_summary, container, false);

        // Linking Views
        id = (TextView) view.findViewById(R.id.id);
        name = (TextView) view.findViewById(R.id.name);
        board = (TextView) view.findViewById(R.id.board);
        precinct = (TextView) view.findViewById(R.id.precinct);
        address = (TextView) view.findViewById(R.id.address);
        canton = (TextView) view.findViewById(R.id.canton);
        state = (TextView) view.findViewById(R.id.state);
        table = (TextView) view.findViewById(R.id.table);
        progressIndicator = (LinearLayout) view.findViewById(R.id.progressIndicator);
        viewMap = (Button) view.findViewById(R.id.viewMap);

        viewMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact 0.0 for both counts as missing, so a site with a single zero
                // coordinate still opens the map directly.
                if (latitude == 0.0 && longitude == 0.0) {
                    // Launch service to get coordinates
                    Intent intent = new Intent(getActivity(), PollingSiteSearchService.class);
                    intent.setAction(PollingSiteSearchService.ACTION_SEARCH);
                    intent.putExtra(PollingSiteSearchService.KEY_ID, pollingSiteId);

                    // Creating our receiver and passing to the service
                    intent.putExtra(PollingSiteSearchService.KEY_RESULT_RECEIVER, mReceiver);

                    // Passes false here, whereas the search fragment passes true.
                    intent.putExtra(PollingSiteSearchService.KEY_SKIP_WORK, false);

                    // Start the intent
                    getActivity().startService(intent);

                    // Display progress indicator
                    progressIndicator.setVisibility(View.VISIBLE);
                    progressIndicatorOn = true;
                }
                else{
                    // Launch map
                    displayMap();
                }
            }
        });

        viewMap.setVisibility(View.GONE);

        // Check progress indicator
        if (progressIndicatorOn) {
            // Restores the indicator in a recreated view while a coordinate fetch started earlier
            // has not yet answered.
            progressIndicator.setVisibility(View.VISIBLE);
        }


        // Retain instance to avoid double requests after screen rotation
        setRetainInstance(true);

        // Getting ID from activity
        pollingSiteId = getActivity().getIntent().getStringExtra(KEY_ID);

        // Initialize loader (fill the information)
        getActivity().getSupportLoaderManager().initLoader(0, null, this);

        // Returning view
        return view;
    }

    /*************************************************
     * Display Map
     * ***********************************************
     */
    public void displayMap() {
        Log.d(tag, "Calling map");
        try {
            // With latitude -2.19, longitude -79.88 and precinct text P, this builds
            // geo:-2.19,-79.88?z=18&q=-2.19,-79.88(P), which means zoom 18 and a pin labelled with
            // the precinct.
            String location = "geo:" + latitude + "," + longitude + "?z=18&q=" + latitude + "," + longitude + "("+precinct.getText().toString()+")";

            // startActivity throws ActivityNotFoundException when no app handles geo URIs; the
            // catch turns that into a toast.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(location)));
        }
        catch (Exception e) {
            Toast.makeText(getActivity(), "No se pudo iniciar el mapa :(", Toast.LENGTH_LONG).show();
        }
        // Cleared even when the launch failed, so a later reload does not retry on its own.
        launchMap = false;
    }

    /*************************************************
     * Result Receiver
     * ***********************************************
     */
    // Handling the behavior for the download.
    public ResultReceiver mReceiver = new ResultReceiver(new Handler()) {
        // On success it opens nothing itself; it sets launchMap so that onLoadFinished opens the
        // map once a reload brings non-zero coordinates.
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Hide progress indicator
            progressIndicator.setVisibility(View.GONE);
            progressIndicatorOn = false;

            // Actions based on each result type
            switch (resultCode) {
                case RESULT_ERROR:
                    try {
                        Toast.makeText(getActivity(), "Error al buscar coordenadas. Inténtelo nuevamente.", Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e) {
                        Log.e(tag, "Error showing error :S");
                    }
                    break;
                case RESULT_OK:
                    // Marked to load map
                    launchMap = true;
                    break;
            }
        }
    };

    /*************************************************
     * Loader
     * ***********************************************
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // All columns are retrieved
        String[] projection = PollingSiteTable.Projections.ALL_COLUMNS;

        // Where condition
        String selection   = PollingSiteTable.WhereConditions.ID;
        // Fills the single placeholder of WhereConditions.ID; since id is the primary key, at most
        // one row comes back.
        String[] selectionArgs = { pollingSiteId };
        String sortOrder = null;

        // Query
        return new CursorLoader(getActivity(), TalleDorContentProvider.POLLING_SITE_URI, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Runs on the first load and again whenever the provider signals a change on the table URI,
     * which is how coordinates stored after a fetch reach this method.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // Moving to first element
        cursor.moveToFirst();

        // Reading polling site
        PollingSite pollingSite = PollingSite.loadFromCursor(cursor);

        // Set to views
        if (pollingSite == null) {
            // A null result is only logged, and the views keep their previous text.
            Log.e(tag, "No Polling Site found.");
        }
        else {
            // Setting values to views
            id.setText(pollingSite.id);
            name.setText(pollingSite.name);
            state.setText(pollingSite.state);
            board.setText(pollingSite.board);
            precinct.setText(pollingSite.precinct);
            address.setText(pollingSite.address);
            canton.setText(pollingSite.canton);

            // Setting latitude and longitude
            latitude = pollingSite.latitude;
            longitude = pollingSite.longitude;

            // Launch map if coordinates are available and it was requested
            if (latitude == 0.0 && longitude == 0.0) {
                Log.d(tag, "No coordinates. Fetch needed");
            }
            else {
                Log.d(tag, "Coordinates OK!");

                // The map opens here only when a successful fetch flagged it, so simply opening
                // the screen never launches it.
                if (launchMap) {
                    displayMap();
                }
            }

            // Show table only if there's info
            if (pollingSite.table.length() > 0) {
                // An empty value leaves the view's layout text in place.
                table.setText(pollingSite.table);}

        }
    }

    /**
     * Nothing to release, since the cursor is not kept beyond onLoadFinished.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }


}
