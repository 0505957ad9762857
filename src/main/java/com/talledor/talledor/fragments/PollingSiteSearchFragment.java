/*
 * Lets the user enter a 10-character identification number and start PollingSiteSearchService with
 * it, passing mReceiver to carry the outcome back. While a search runs, the button is disabled and
 * a progress indicator is shown. The receiver undoes both, opens the summary activity on success,
 * or shows an error toast. setRetainInstance keeps the fields across rotation, so the busy state
 * and the receiver survive a recreated view. A CursorLoader on the provider's polling site URI
 * counts the stored sites and shows the count.
 */
package com.talledor.talledor.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talledor.talledor.R;
import com.talledor.talledor.activities.PollingSiteSummaryActivity;
import com.talledor.talledor.contentproviders.TalleDorContentProvider;
import com.talledor.talledor.database.PollingSiteTable;
import com.talledor.talledor.services.PollingSiteSearchService;

public class PollingSiteSearchFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /*************************************************
     * Constants
     * ***********************************************
     */
    // Tag
    public static final String tag = "PollingSiteSearchFragment";
    // Operation Result
    public static final int RESULT_ERROR = 0;
    /**
     * The switch in mReceiver compares resultCode with these values; any other code only
     * re-enables the button and hides the indicator.
     */
    public static final int RESULT_OK = 1;

    /*************************************************
     * Views
     * ***********************************************
     */
    // Identification Number
    public EditText idInput;

    // Progress Indicator
    public LinearLayout progressIndicator;

    // Saved Polling Sites Indicator
    public LinearLayout pollingSitesSavedMessage;
    public TextView pollingSitesSavedCounter;

    // Search Button
    public Button searchButton;

    /*************************************************
     * ID field
     * ***********************************************
     */
    public String id;
    /**
     * Survives rotation with the retained instance, so a new view can restore the busy state of a
     * search that is still pending.
     */
    public boolean progressIndicatorOn = false;

    /*************************************************
     * Built-in Methods
     * ***********************************************
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating layout
        View view = inflater.inflate(R.layout.fragment_polling_site_search, container, false);

        // Linking Views
        idInput = (EditText) view.findViewById(R.id.idInput);
        progressIndicator = (LinearLayout) view.findViewById(R.id.progressIndicator);
        pollingSitesSavedMessage = (LinearLayout) view.findViewById(R.id.pollingSitesSavedMessage);
        pollingSitesSavedCounter = (TextView) view.findViewById(R.id.pollingSitesSavedCounter);
        searchButton = (Button) view.findViewById(R.id.searchButton);

        // Setting listener for the button
        searchButton.setOnClickListener(new View.OnClickListener() {

            /**
             * Validate id number and start the service
             */
            @Override
            public void onClick(View v) {
                // Store Id
                id = idInput.getText().toString();

                // Check for identification number
                if (id != null && id.length() == 10) {
                    // Hiding the keyboard
                    try {
                        // Any failure while hiding the keyboard is ignored so that the search
                        // still starts.
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(idInput.getWindowToken(), 0);
                    } catch (Exception e) {

                    }

                    // Disable search button, show progress indicator
                    v.setEnabled(false);
                    progressIndicator.setVisibility(View.VISIBLE);
                    progressIndicatorOn = true;

                    // Setting the Intent to start the service
                    Intent intent = new Intent(getActivity(), PollingSiteSearchService.class);
                    intent.setAction(PollingSiteSearchService.ACTION_SEARCH);
                    intent.putExtra(PollingSiteSearchService.KEY_ID, id);

                    // Creating our receiver and passing to the service
                    intent.putExtra(PollingSiteSearchService.KEY_RESULT_RECEIVER, mReceiver);

                    // Passes true here, whereas the summary fragment passes false when it asks for
                    // coordinates.
                    intent.putExtra(PollingSiteSearchService.KEY_SKIP_WORK, true);

                    // Start the intent
                    getActivity().startService(intent);

                } else {
                    // Shown for any length other than exactly 10, for example 9 digits or an empty
                    // field; the characters are not checked to be digits.
                    Toast.makeText(getActivity(), "Debe ingresar un número de cédula válido", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Check progress indicator
        if (progressIndicatorOn) {
            // Puts the new view back into the busy state when a search started before the view was
            // recreated.
            searchButton.setEnabled(false);
            progressIndicator.setVisibility(View.VISIBLE);
        }

        // Retain instance to avoid double requests after screen rotation
        setRetainInstance(true);

        // Initialize loader (fill the information)
        getActivity().getSupportLoaderManager().initLoader(0, null, this);

        // Returning view
        return view;
    }

    /*************************************************
     * Result Receiver
     * ***********************************************
     */

    /**
     * Handling the behavior for the download.
     */
    public ResultReceiver mReceiver = new ResultReceiver(new Handler()) {
        // Built with a Handler on the thread that constructs the fragment, so results arrive
        // there. Because the fragment is retained, the view fields point to the latest inflated
        // view.
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Enable search button, hide progress indicator
            searchButton.setEnabled(true);
            progressIndicator.setVisibility(View.GONE);
            progressIndicatorOn = false;

            // Actions based on each result type
            switch (resultCode) {
                case RESULT_ERROR:
                    try {
                        // The try keeps an exception from the toast, for example with no attached
                        // activity, from escaping the receiver; it is only logged.
                        Toast.makeText(getActivity(), "Se produjo un error al realizar la consulta. Por favor, inténtelo nuevamente.", Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e) {
                        Log.e(tag, "Exception: "+e);
                    }
                    break;
                case RESULT_OK:
                    try {
                        // Uses the id captured at click time, not the current field text, which is
                        // cleared below.
                        Intent summaryActivity = new Intent(getActivity(), PollingSiteSummaryActivity.class);

                        // Adding the ID to the activity
                        summaryActivity.putExtra(PollingSiteSummaryActivity.KEY_ID, id);

                        // Starting activity
                        getActivity().startActivity(summaryActivity);

                        // Cleaning ID
                        idInput.setText("");

                        // Message saved if is new
                        if (resultData != null) {
                            // A non-null bundle is taken to mean the site was newly stored; with
                            // null, no toast is shown.
                            Toast.makeText(getActivity(), R.string.polling_site_saved_on_device, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.e(tag, "Exception: " + e);
                    }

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
        // For efficiency, only ID is retrieved
        String[] projection = PollingSiteTable.Projections.ID;

        // No where condition and order by
        String selection = null;
        // No filter, so every stored polling site is counted.
        String[] selectionArgs = null;
        String sortOrder = null;

        // Query
        return new CursorLoader(getActivity(), TalleDorContentProvider.POLLING_SITE_URI, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Runs on the first load and again whenever the provider notifies the polling site URI, so the
     * counter follows inserts and deletes.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // Moving to first element
        cursor.moveToFirst();

        // Show counter if there are saved Polling Sites
        if (cursor.getCount() > 0) {
            // getCount is the number of rows: 3 stored sites show "3", and an empty table takes
            // the else branch and shows "0".
            pollingSitesSavedCounter.setText(String.valueOf(cursor.getCount()));
        } else {
            pollingSitesSavedCounter.setText("0");
        }

    }

    /**
     * Nothing to release, since the cursor is not kept in a field.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }


}
