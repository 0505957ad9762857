/*
 * Checks that a database file written at DATABASE_VERSION_1, whose site table lacks the latitude
 * and longitude columns, is upgraded in place when DatabaseHelper opens it. The old row must
 * survive, and both new columns must read as 0.0.
 */
package com.talledor.talledor.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void versionOneFileKeepsRowsAndGainsCoordinates() {
        File file = RuntimeEnvironment.getApplication().getDatabasePath(DatabaseHelper.DATABASE_NAME);
        // The databases folder may not exist yet in a fresh Robolectric application.
        file.getParentFile().mkdirs();
        List<String> columns = new ArrayList<>(Arrays.asList(PollingSiteTable.Projections.ALL_COLUMNS));
        columns.remove(PollingSiteTable.Columns.LATITUDE);
        columns.remove(PollingSiteTable.Columns.LONGITUDE);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The columns are created without types, which SQLite accepts.
        old.execSQL("CREATE TABLE " + PollingSiteTable.TABLE_NAME + "(" + String.join(",", columns) + ")");
        ContentValues values = new ContentValues();
        values.put(PollingSiteTable.Columns.ID, "1712345678");
        values.put(PollingSiteTable.Columns.NAME, "ANDRADE");
        old.insert(PollingSiteTable.TABLE_NAME, null, values);
        // SQLiteOpenHelper compares this stored version with its own and calls onUpgrade instead
        // of onCreate when the stored one is lower. The helper's version must therefore be above
        // DATABASE_VERSION_1.
        old.setVersion(DatabaseHelper.DATABASE_VERSION_1);
        old.close();

        Cursor cursor = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query(PollingSiteTable.TABLE_NAME, PollingSiteTable.Projections.ALL_COLUMNS, null, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("ANDRADE", cursor.getString(cursor.getColumnIndex(PollingSiteTable.Columns.NAME)));
        // SQLite reads NULL as 0.0 through getDouble, so this passes whether the upgrade gives the
        // new columns a default of 0 or leaves them NULL.
        assertEquals(0.0, cursor.getDouble(cursor.getColumnIndex(PollingSiteTable.Columns.LATITUDE)), 0);
        assertEquals(0.0, cursor.getDouble(cursor.getColumnIndex(PollingSiteTable.Columns.LONGITUDE)), 0);
    }
}
