/*
 * Checks under Robolectric that a contact row inserted with only a name and number reads back 0 in
 * both the data-version and registered columns, so those columns must carry schema defaults of 0.
 */
package com.renrelio.hybrid.sqlite;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RydeSqlHelperTest {

    @Test
    public void contactRowTakesTheSchemaDefaults() {
        // getWritableDatabase opens or creates the helper's database, so the contacts table exists
        // before the insert.
        SQLiteDatabase db = new RydeSqlHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(RydeSqlHelper.COLUMN_CONTACT_NAME, "Ann");
        values.put(RydeSqlHelper.COLUMN_CONTACT_NUM, "5550100");
        // insert returns the new row id, which the query then uses to select exactly this row.
        long id = db.insert(RydeSqlHelper.TABLE_CONTACTS, null, values);
        try (Cursor c = db.query(RydeSqlHelper.TABLE_CONTACTS, null, "_id=?", new String[]{String.valueOf(id)}, null, null, null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow(RydeSqlHelper.COLUMN_CONTACT_DATA_VER)));
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow(RydeSqlHelper.COLUMN_CONTACT_REGISTERED)));
        }
    }
}
