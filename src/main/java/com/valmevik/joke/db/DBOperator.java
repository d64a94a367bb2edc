/*
 * A single process-wide SQLite helper for "joke.db" keeps three small tables (favo, updown and
 * review), each mapping an integer id to one text value. The tables are created in onCreate.
 * getMyFavo, getMyUpDown and getReviewMap each load their table into a HashMap on the first call
 * and return that same map on later calls. insertFavo, insertReviewed, removeFavo and clearFavo
 * also change the loaded map, so later reads do not go back to the database. Database errors are
 * printed and swallowed, so callers get default results such as false, null or an empty map.
 */
package com.valmevik.joke.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valmevik.joke.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class DBOperator extends SQLiteOpenHelper {
    private static final String TAG = "DBOperator";
    /**
     * Because id is the primary key, a second insert with an existing id does not replace that
     * row.
     */
    private static final String SQL_CREATETABLE_FAVO = "create table if not exists favo (id integer primary key , name text)";
    private static final String SQL_CREATETABLE_UPDOWN = "create table if not exists updown (id integer primary key , action text)";
    private static final String SQL_CREATETABLE_REVIEW = "create table if not exists review (id integer primary key , userid text)";

    /**
     * These caches are null until their getter first runs. Null means the table has not been
     * loaded, which is not the same as an empty table.
     */
    Map<Integer, String> favoMap = null;
    Map<Integer, String> updownMap = null;
    Map<Integer, String> reviewMap = null;

    private static DBOperator instance;

    /**
     * The constructor is private, so getInstance is the only way to build the helper.
     */
    private DBOperator(Context context, String dbname, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbname, factory, version);
    }

    /**
     * The method is synchronized on the class so two threads cannot both create an instance. Only
     * the Context from the first call is kept.
     */
    public static synchronized DBOperator getInstance(Context context) {
        if (instance == null)
            instance = new DBOperator(context, "joke.db", null, AppConfig.DATA_BASE_VERSION);
        return instance;
    }

    /**
     * The cache is cleared in place, so a map a caller already got from getMyFavo becomes empty as
     * well.
     */
    public synchronized void clearFavo() {
        if (favoMap != null)
            favoMap.clear();

        try {
            SQLiteDatabase db = getWritableDatabase();
            // A null where clause deletes every row in favo.
            db.delete("favo", null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Loads the favorites once and keeps them cached in memory
    public synchronized Map<Integer, String> getMyFavo() {
        Map<Integer, String> result = null;

        if (favoMap != null) {
            result = favoMap;
        } else {
            Cursor cursor = null;
            // The map is assigned before the query runs. If the query throws, this empty map stays
            // cached and later calls return it without querying again.
            favoMap = new HashMap<Integer, String>();

            try {

                SQLiteDatabase db = getWritableDatabase();
                cursor = db.query("favo", new String[] { "id", "name" }, null, null, null, null, null,
                        null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        favoMap.put(cursor.getInt(0), cursor.getString(1));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            result = favoMap;
        }

        return result;
    }

    /**
     * This works like getMyFavo for the updown table, mapping each id to its stored action.
     */
    public synchronized Map<Integer, String> getMyUpDown() {
        Map<Integer, String> result = null;

        if (updownMap != null) {
            result = updownMap;
        } else {
            Cursor cursor = null;
            updownMap = new HashMap<Integer, String>();

            try {
                SQLiteDatabase db = getWritableDatabase();
                cursor = db.query("updown", new String[] { "id", "action" }, null, null, null, null,
                        null, null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        updownMap.put(cursor.getInt(0), cursor.getString(1));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            result = updownMap;
        }

        return result;
    }

    public synchronized Map<Integer, String> getReviewMap() {
        Map<Integer, String> result = null;

        if (reviewMap != null) {
            result = reviewMap;
        } else {
            reviewMap = new HashMap<Integer, String>();
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getWritableDatabase();
                cursor = db.query("review", new String[] { "id", "userid" }, null, null, null, null,
                        null, null);

                if (cursor != null) {
                    // moveToFirst runs before the do-while so the body reads the first row before
                    // the cursor advances.
                    cursor.moveToFirst();
                    do {
                        reviewMap.put(cursor.getInt(0), cursor.getString(1));
                    } while (cursor.moveToNext());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            result = reviewMap;
        }

        return result;
    }

    /**
     * This queries the table directly instead of the cache. For id 42 the selection becomes "id =
     * '42'", and any matching row makes the result true.
     */
    public synchronized boolean inExistFavo(int id) {
        boolean res = false;
        Cursor cursor = null;

        try {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.query("favo", new String[] { "id", "name" }, "id = '" + id + "'", null,
                    null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                res = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return res;
    }

    // Returns the stored action for the post, or null if there is none
    public synchronized String inExistInUpOrDown(int id) {
        String res = null;
        Cursor cursor = null;

        try {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.query("updown", new String[] { "id", "action" }, "id = '" + id + "'", null,
                    null, null, null, null);

            // getCount is checked first, so when no row matches, res stays null and no column is
            // read.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Index 1 is action because the projection lists id and then action.
                res = cursor.getString(1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return res;
    }

    /**
     * The cache is changed before the row is written. Through name + "", a null name is cached as
     * the string "null", while the row gets a null value.
     */
    public synchronized void insertFavo(int id, String name) {
        ContentValues values;

        values = new ContentValues();
        values.put("id", id);
        values.put("name", name);

        try {
            if (favoMap != null) {
                favoMap.put(id, name + "");
            }
            SQLiteDatabase db = getWritableDatabase();
            db.insert("favo", null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public synchronized void insertReviewed(int id, String userId) {
        ContentValues values;

        values = new ContentValues();
        values.put("id", id);
        values.put("userid", userId);
        // The cache is updated before the try block, so this happens even when the insert throws.
        if (reviewMap != null)
            reviewMap.put(id, userId);
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.insert("review", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public synchronized void insertUpDown(int id, String action) {
        ContentValues values;

        values = new ContentValues();
        values.put("id", id);
        values.put("action", action);

        try {
            SQLiteDatabase db = getWritableDatabase();
            db.insert("updown", null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public synchronized boolean removeFavo(int id) {
        boolean res = true;

        try {
            if (favoMap != null) {
                // Map has no remove(int), so id is boxed and removed as a key.
                favoMap.remove(id);
            }

            SQLiteDatabase db = getWritableDatabase();
            // The result is true when the delete removed at least one row. For an id that is not
            // in the table, delete returns 0 and the method returns false.
            res = (db.delete("favo", "id = " + id, null) > 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return res;
    }

    /**
     * This method is not synchronized, but getReviewMap is, and the first call loads the review
     * table.
     */
    public boolean isInReviewed(Integer id) {
        return getReviewMap().containsKey(id);
    }

    @Override
    public void onCreate(SQLiteDatabase sqlitedatabase) {
        try {
            sqlitedatabase.execSQL(SQL_CREATETABLE_FAVO);
            sqlitedatabase.execSQL(SQL_CREATETABLE_UPDOWN);
            sqlitedatabase.execSQL(SQL_CREATETABLE_REVIEW);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {

    }
}
