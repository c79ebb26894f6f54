package com.minotor.wenjuanwrap.sql;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyDataBaseHelperTest {

    private static boolean hasColumn(SQLiteDatabase db, String column) {
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + MyDataBaseHelper.TABLE_NAME_USER + ")", null)) {
            while (c.moveToNext()) {
                if (column.equals(c.getString(1))) return true;
            }
        }
        return false;
    }

    @Test
    public void upgradeAddsTheMissingScoreTipColumn() {
        // create(null) opens a database that lives only in memory, so each test starts from
        // nothing.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The older table has the id and share-model columns but no score-tip column.
        db.execSQL("create table " + MyDataBaseHelper.TABLE_NAME_USER + " (id integer primary key autoincrement, "
                + MyDataBaseHelper.KEY_ID + " text unique, " + MyDataBaseHelper.KEY_SHARE_MODEL + " integer default 0)");

        // onUpgrade is given the in-memory database directly, as a move from version 1 to 2.
        new MyDataBaseHelper(RuntimeEnvironment.getApplication(), "upgrade.db").onUpgrade(db, 1, 2);

        assertTrue(hasColumn(db, MyDataBaseHelper.KEY_SHOW_SCORE_TIP));
        // SQLite rejects a second ADD of the same column, and the helper reports it
        assertFalse(MyDataBaseHelper.addNewColumn(db, MyDataBaseHelper.TABLE_NAME_USER, MyDataBaseHelper.KEY_SHOW_SCORE_TIP, " integer default 0"));
    }

    @Test
    public void columnCheckSeesTheTablesColumnsAndIsFalseForAMissingTable() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(MyDataBaseHelper.CREATE_USER);
        assertTrue(MyDataBaseHelper.checkColumnExist(db, MyDataBaseHelper.TABLE_NAME_USER, MyDataBaseHelper.KEY_SHOW_SCORE_TIP));
        // A table that doesn't exist gives false rather than an exception.
        assertFalse(MyDataBaseHelper.checkColumnExist(db, "NoSuchTable", MyDataBaseHelper.KEY_ID));
    }
}
