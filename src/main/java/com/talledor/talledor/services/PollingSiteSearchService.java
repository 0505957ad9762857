/*
 * Handles search intents in the background: it looks up a stored polling site by id through the
 * content provider, downloads it when none is stored or `skipWork` is false, saves it, and reports
 * the result to a `ResultReceiver`. `onHandleIntent` must set `id`, `skipWork` and `mReceiver`
 * before the helpers run, since they read those fields. The looked-up site, or null, decides
 * whether the save inserts a new row or updates the existing one.
 */
package com.talledor.talledor.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.talledor.talledor.PollingSite;
import com.talledor.talledor.PollingSiteDataProvider;
import com.talledor.talledor.PollingSiteDataProviderResponse;
import com.talledor.talledor.contentproviders.TalleDorContentProvider;
import com.talledor.talledor.database.PollingSiteTable;

import java.util.Date;

// 0) Si estoy en un estado invalido finalizo.
// 1) Me fijo si ya existe el pollingSite en la base de datos.
// 2) Si ya existia me fijo si necesito hacer la actualizacion de la info.
// 3) Descargo la informacion de jrv del centro de votacion.
// 4) Si hubo algun error en el paso 3 finalizo.
// 5) Almaceno el centro de votacion.
// 6) Finalizo exitosamente.

public class PollingSiteSearchService extends IntentService {

    /**
     * Compared with the downloaded response's errorId; only this value counts as a successful
     * download.
     */
    public static final int NO_ERROR_CODE = 0;
    public static final int ERROR_CODE = 1;

    public static final String ERROR_MESSAGE =
            "Se produjo un error al realizar la consulta. Por favor, " +
            "int\u00e9ntelo nuevamente.";

    /**
     * Extra keys read by onHandleIntent: the site id, whether a stored site may be reported
     * without fetching, and the receiver that gets the outcome.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_SKIP_WORK = "skip_work";
    public static final String KEY_RESULT_RECEIVER = "result_receiver";

    /**
     * Intents with any other action, or none, are ignored and get no reply.
     */
    public static final String ACTION_SEARCH =
            "PollingSiteSearchService.intent.action.SEARCH";

    public static final String tag = "PollingSiteSearchService";

    /**
     * Overwritten for each handled intent and read by loadPollingSite, downloadPollingSite and
     * savePollingSite, so those helpers work on whichever id the current intent carried.
     */
    public String id;
    public boolean skipWork;

    public ResultReceiver mReceiver;

    public class JSON {
        public final static String NAME = "fullName";
        public final static String PRECINCT = "precinct";
        public final static String ADDRESS = "address";
        public final static String STATE = "province";
        public final static String CANTON = "canton";

        public final static String PARISH = "parish";
        public final static String TERRITORY = "zone";
        public final static String TABLE = "table";
        public final static String BOARD = "board";
        public final static String LATITUDE = "lat";
        public final static String LONGITUDE = "lon";

        public final static String ERROR = "error";
        public final static String MESSAGE = "mensaje";
    }

    /**
     * The name passed up is used by IntentService to name its worker thread.
     */
    public PollingSiteSearchService() {
        super("PollingSiteSearchService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if(action != null && action.equals(PollingSiteSearchService.ACTION_SEARCH)) {
            this.id = intent.getStringExtra(KEY_ID);
            // Defaults to true, so an intent without this extra reuses a stored site instead of
            // downloading again.
            this.skipWork = intent.getBooleanExtra(KEY_SKIP_WORK, true);

            // The receiver gets result code 1 for success and 0 for failure.
            mReceiver = intent.getParcelableExtra(KEY_RESULT_RECEIVER);

            PollingSite oldPollingSite = loadPollingSite();
            // Fetches when no site is stored for this id or skipWork is false. A stored site with
            // skipWork true is reported without fetching.
            if(oldPollingSite == null || !skipWork) {
                PollingSiteDataProviderResponse response = downloadPollingSite();
                if(response != null && response.errorId == NO_ERROR_CODE) {
                    savePollingSite(response.pollingSite, oldPollingSite);
                    // Success is sent after the save, with an empty bundle.
                    mReceiver.send(1, new Bundle());
                } else {
                    // A null response and a nonzero errorId both end here with code 0.
                    mReceiver.send(0, null);
                }
            } else {
                // A stored site was found and skipWork is true, so success is reported without a
                // download.
                mReceiver.send(1, null);
            }
        }
    }

    /**
     * Returns the first row matching the current id as a PollingSite, or null when no row matches.
     */
    public PollingSite loadPollingSite() {
        Uri uri = TalleDorContentProvider.POLLING_SITE_URI;
        String[] projection = PollingSiteTable.Projections.ALL_COLUMNS;
        String selection = PollingSiteTable.WhereConditions.ID;
        String[] selectionArgs = new String[] { id };
        String sortOrder = null;

        Cursor c = getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        // An empty cursor gives null, which the caller treats as a site not yet stored.
        PollingSite pollingSite = c.moveToFirst() ? PollingSite.loadFromCursor(c) : null;
        c.close();
        return pollingSite;
    }

    public PollingSiteDataProviderResponse downloadPollingSite() {
        // A new provider is built on each call with the current id.
        PollingSiteDataProvider provider = new PollingSiteDataProvider(id);
        return provider.getPollingSiteData();
    }

    /**
     * Writes the downloaded fields, inserting when oldPollingSite is null and otherwise updating
     * the row matched by id; returns true if the insert produced a URI or the update changed
     * exactly one row.
     */
    public boolean savePollingSite(PollingSite pollingSite, PollingSite oldPollingSite) {
        Uri uri = TalleDorContentProvider.POLLING_SITE_URI;
        boolean saveOk;

        ContentValues values = new ContentValues();
        values.put(PollingSiteTable.Columns.NAME, pollingSite.name);
        values.put(PollingSiteTable.Columns.PRECINCT, pollingSite.precinct);
        values.put(PollingSiteTable.Columns.BOARD, pollingSite.board);
        values.put(PollingSiteTable.Columns.ADDRESS, pollingSite.address);
        values.put(PollingSiteTable.Columns.STATE, pollingSite.state);
        values.put(PollingSiteTable.Columns.DISTRICT, pollingSite.district);
        values.put(PollingSiteTable.Columns.CANTON, pollingSite.canton);
        values.put(PollingSiteTable.Columns.PARISH, pollingSite.parish);
        values.put(PollingSiteTable.Columns.TERRITORY, pollingSite.territory);
        values.put(PollingSiteTable.Columns.TABLE, pollingSite.table);
        values.put(PollingSiteTable.Columns.LATITUDE, pollingSite.latitude);
        values.put(PollingSiteTable.Columns.LONGITUDE, pollingSite.longitude);
        values.put(PollingSiteTable.Columns.LAST_UPDATE, pollingSite.lastUpdate);

        if(oldPollingSite == null) {
            // New rows take their _ID from the current time in milliseconds, while the ID column
            // keeps the search id used by later lookups.
            values.put(PollingSiteTable.Columns._ID, new Date().getTime());
            values.put(PollingSiteTable.Columns.ID, id);

            Uri recordUri = getContentResolver().insert(uri, values);
            saveOk = (recordUri != null);
        } else {
            String where = PollingSiteTable.WhereConditions.ID;
            String[] selectionArgs = new String[] { id };

            int rows = getContentResolver().update(uri, values, where, selectionArgs);
            // Zero matched rows, or more than one, count as a failed save.
            saveOk = (rows == 1);
        }

        return saveOk;
    }
}
