/*
 * Reads and writes per-user settings through MyDataBaseHelper and keeps the last loaded
 * UserSetting as a single in-memory cache. refreshCurrentUserSetting fills that cache from a uid's
 * row. getCurrentSetting and updateValue use the cache, and when it is empty they first insert a
 * default row and reload it. The cache does not record which uid it belongs to, so callers refresh
 * or clear it when the user changes.
 */
package com.minotor.wenjuanwrap.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minotor.wenjuanwrap.MyApplication;

public class UserSettingDao {

    private static UserSettingDao demoDao;
    private MyDataBaseHelper helper;

    private UserSetting userSetting;

    /**
     * Created lazily from the application context on the first call, and again after clear.
     */
    public static UserSettingDao getInstance() {
        if (demoDao == null) {
            demoDao = new UserSettingDao(MyApplication.getInstance());
        }
        return demoDao;
    }

    private UserSettingDao(Context context) {
        helper = new MyDataBaseHelper(context, "UserSetting.db");
    }

    public void refreshCurrentUserSetting(String uid){
        userSetting = querySetting(uid);
    }

    public int updateValue(String uid,String key,Object value){
        if (uid != null) {
            if (userSetting == null){
                // With no cache, a default row is inserted and loaded, then the call repeats once
                // on the filled cache; a failed insert gives -1.
                long rowId = addDefaultUserSetting(uid);
                if ( rowId == -1) {
                    return -1;
                }
                refreshCurrentUserSetting(uid);
                return updateValue(uid,key,value);
            }else {
                ContentValues values = new ContentValues();
                SQLiteDatabase db = helper.getReadableDatabase();
                // Only these two keys with Integer values are written, the cache first and then
                // the row; the result is the updated row count, and anything else falls through to
                // -1.
                if (MyDataBaseHelper.KEY_SHARE_MODEL.equals(key)){
                    if (value instanceof Integer){
                        int i = (int) value;
                        userSetting.setShare_model_tag(i);
                        values.put(key,i);
                        return db.update(MyDataBaseHelper.TABLE_NAME_USER,values,MyDataBaseHelper.KEY_ID + " = ?", new String[]{uid});
                    }
                }
                else if (MyDataBaseHelper.KEY_SHOW_SCORE_TIP.equals(key)){
                    if (value instanceof Integer){
                        int i = (int) value;
                        userSetting.setShow_score_tip_tag(i);
                        values.put(key,i);
                        return db.update(MyDataBaseHelper.TABLE_NAME_USER,values,MyDataBaseHelper.KEY_ID + " = ?", new String[]{uid});
                    }
                }
            }
        }
        return -1;
    }

    public UserSetting getCurrentSetting(String uid){
        if (uid != null) {
            if (userSetting != null) {
                return userSetting;
            }else {
                // Follows the same insert-then-reload path as updateValue; a failed insert gives
                // null.
                long rowId = addDefaultUserSetting(uid);
                if ( rowId == -1) {
                    return null;
                }
                refreshCurrentUserSetting(uid);
                return getCurrentSetting(uid);
            }
        }
        return null;
    }

    /**
     * Only the uid is set, so both flags take their default of 0; the result is the new row id, or
     * -1 on failure.
     */
    public long addDefaultUserSetting(String uid){
        SQLiteDatabase db = helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(MyDataBaseHelper.KEY_ID, uid);
        return db.insert(MyDataBaseHelper.TABLE_NAME_USER, null, values);
    }

    private UserSetting querySetting(String uid) {
        UserSetting userSetting = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(MyDataBaseHelper.TABLE_NAME_USER,null,MyDataBaseHelper.KEY_ID + " = ?",  new String[]{uid },null,null,null);
        // u_id is unique, so at most one row matches, and no match returns null.
        if (cursor.moveToFirst()) {
            do {
                userSetting = new UserSetting();
                userSetting.setShare_model_tag(cursor.getInt(cursor.getColumnIndex(MyDataBaseHelper.KEY_SHARE_MODEL)));
                userSetting.setShow_score_tip_tag(cursor.getInt(cursor.getColumnIndex(MyDataBaseHelper.KEY_SHOW_SCORE_TIP)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return userSetting;
    }

    public int deleteUserSetting(String uid) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // The in-memory cache is left untouched.
        return db.delete(MyDataBaseHelper.TABLE_NAME_USER, MyDataBaseHelper.KEY_ID + " = ?", new String[]{ uid});
    }

    public void clear(){
        userSetting = null;
        helper.close();
        // Dropping the instance makes the next getInstance open a new helper, since this one is
        // now closed.
        demoDao = null;
    }
}
