/*
 * Creates and versions the SQLite database that holds the per-user settings table. onCreate builds
 * the table at the current schema. onUpgrade adds the score-tip column only when a schema probe
 * finds it missing, so it does no harm on a database that already has the column. The static
 * helpers report failure as false rather than throwing.
 */
package com.minotor.wenjuanwrap.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.minotor.wenjuanwrap.utils.LogUtil;

public class MyDataBaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this sends existing databases through onUpgrade, while new installs get the full
     * schema from onCreate.
     */
    private static final int DB_VERSION = 2;
    public static final String KEY_ID = "u_id";
    public static final String KEY_SHARE_MODEL = "share_model_tag";
    public static final String KEY_SHOW_SCORE_TIP = "show_Score_tip";

    public static final String TABLE_NAME_USER = "UserSetting";
    /**
     * u_id is unique, so a second row for the same uid cannot be inserted, and both flags default
     * to 0.
     */
    public static final String CREATE_USER = "create table " + TABLE_NAME_USER +
            " (id integer primary key autoincrement, " +
            KEY_ID + " text unique, " +
            KEY_SHARE_MODEL + " integer default 0,"+
            KEY_SHOW_SCORE_TIP + " integer default 0"+
            ")";

    public MyDataBaseHelper(Context context,  String name) {
        super(context, name, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_USER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.e("onUpgrade database", oldVersion+"   "+newVersion);
        boolean column = checkColumnExist(db, TABLE_NAME_USER, KEY_SHOW_SCORE_TIP);
        if (!column) {
            boolean b = addNewColumn(db, TABLE_NAME_USER, KEY_SHOW_SCORE_TIP, " integer default 0");
            if (b){
                LogUtil.e("addNewColumn", KEY_SHOW_SCORE_TIP);
            }
        }
    }

    public static boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;

        try{
            //只查询表结构，不取数据
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            // getColumnIndex gives -1 for an absent column, and any exception, such as a missing
            // table, also ends as false.
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                result = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally{
            if (cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return result;
    }

    public static boolean addNewColumn(SQLiteDatabase db, String tableName, String columnName , String definition) {
        boolean result = true;
        try {
            // 添加字段
            db.execSQL("ALTER TABLE " + tableName + " ADD " + columnName + definition);
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
