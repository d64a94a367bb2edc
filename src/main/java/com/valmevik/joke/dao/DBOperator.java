/*
 * Keeps the app's local joke state in one SQLite file through a process-wide helper, with four
 * tables: plain favourites (favo), full favourite records (unitfavo), a vote action per joke
 * (updown) and a reviewer id per joke (review). The favo, updown and review tables each get a map
 * filled on the first call to their getter, and later inserts and deletes update that map once it
 * exists. The unitfavo list is refilled from disk on every getUnitFavoDetails call. Database
 * exceptions are printed and swallowed rather than thrown.
 */
package com.valmevik.joke.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.valmevik.joke.bean.CollectionFavoDetail;
import com.valmevik.joke.global.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏记录操作
 */
public class DBOperator extends SQLiteOpenHelper {
	// 单例模式
	private static DBOperator instance;

	/**
	 * The context from the first call is kept by the helper. Later calls get the same instance and
	 * their context is unused, and the schema version is read from Constants.modeFlag at that
	 * first call.
	 */
	public static synchronized DBOperator getInstance(Context context) {
		if (instance == null) {
			instance = new DBOperator(context, "joke.db", null, Constants.modeFlag);
		}
		return instance;

	}

	/**
	 * id is an INTEGER PRIMARY KEY, so inserting a joke id that is already present is rejected and
	 * db.insert returns -1 instead of throwing.
	 */
	private static final String CREATE_FAVO_TABLE_SQL = "create table if not exists favo ("
			+ "id integer primary key , " + "name text" + ")";

	/**
	 * Unlike the other tables, id here is a text key; getUnitFavoDetails turns it back into an int
	 * and deleteUnitFavo matches it as a string.
	 */
	private static final String CREATE_UNITFAVO_TABLE_SQL = "create table if not exists unitfavo ("
			+ "id text primary key , "
			+ "name text NULL,"
			+ "createtime text,"
			+ "mtext text,"
			+ "commend text," +
			"imgurl text NULL,"
			+ "gifpath text NULL,"
			+ "picpath text NULL"
			+ ")";

	private static final String CREATE_UPDOWN_TABLE_SQL = "create table if not exists updown ("
			+ "id integer primary key , " + "action text" + ")";
	private static final String CREATE_REVIEW_TABLE_SQL = "create table if not exists review ("
			+ "id integer primary key , " + "userid text" + ")";
	/**
	 * The three maps stay null until getReviews, getFavoNames or getUpdowns first runs; before
	 * that, inserts and deletes touch only the database.
	 */
	Map<Integer, String> favoNames;
	Map<Integer, String> updowns;
	Map<Integer, String> reviews;
	/**
	 * Starts empty rather than null, so inserts append to it even before the first
	 * getUnitFavoDetails load.
	 */
	List<CollectionFavoDetail> favoDetails = new ArrayList<>();
	private static final String TAG = "DBOperator";


	private DBOperator(Context context, String name, SQLiteDatabase.CursorFactory factory,
					   int version) {
		super(context, name, factory, version);
	}

	public synchronized void insertFavo(int jokeId, String jokeName) {
		ContentValues values = new ContentValues();
		values.put("id", jokeId);
		values.put("name", jokeName);
		try {
			if (favoNames != null) {
				// The "" prefix turns a null name into the text "null" in the map, while the row
				// stores SQL NULL.
				favoNames.put(jokeId, "" + jokeName);
			}
			SQLiteDatabase db = getWritableDatabase();
			db.insert("favo", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public synchronized void insertUnitFavo(int id, String name, String createtime, String mtext, String commend, String imgurl, String gifpath, String picpath) {
		ContentValues values = new ContentValues();
		// The int id goes into the text column, so 42 is saved as "42" and read back through
		// Integer.valueOf as 42.
		values.put("id", id);
		values.put("name", name);
		values.put("createtime", createtime);
		values.put("mtext", mtext);
		values.put("commend", commend);
		values.put("imgurl", imgurl);
		values.put("gifpath", gifpath);
		values.put("picpath", picpath);
		try {
			if (favoDetails != null) {
				CollectionFavoDetail favoDetail = new CollectionFavoDetail();
				favoDetail.setId(id);
				favoDetail.setName(name);
				favoDetail.setCreatetime(createtime);
				favoDetail.setText(mtext);
				favoDetail.setCommend(commend);
				favoDetail.setImgurl(imgurl);
				favoDetail.setGifpath(gifpath);
				favoDetail.setPicpath(picpath);
				favoDetails.add(favoDetail);
			}
			SQLiteDatabase db = getWritableDatabase();
			db.insert("unitfavo", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void insertReview(int jokeId, String userId) {
		ContentValues values = new ContentValues();
		values.put("id", jokeId);
		values.put("userid", userId);
		if (reviews != null) {
			reviews.put(jokeId, userId);
		}
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.insert("review", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void insertUpdown(int jokeId, String action) {
		ContentValues values = new ContentValues();
		values.put("id", jokeId);
		values.put("action", action);
		try {
			if (updowns != null) {
				updowns.put(jokeId, action);
			}
			SQLiteDatabase db = getWritableDatabase();
			db.insert("updown", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void deleteUpdown(int jokeId) {
		try {
			if (updowns != null) {
				updowns.remove(jokeId);
			}
			SQLiteDatabase db = getWritableDatabase();
			db.delete("updown", "id=?", new String[]{String.valueOf(jokeId)});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized boolean deleteFavo(int id) {

		boolean ret = true;
		try {
			if (favoNames != null) {
				favoNames.remove(id);
			}
			SQLiteDatabase db = getWritableDatabase();
			// Stays true if an exception is thrown before this assignment; once delete runs, an id
			// with no row removes 0 rows and so gives false.
			ret = db.delete("favo", "id = " + id, null) > 0;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public synchronized boolean deleteUnitFavo(String id) {

		boolean ret = true;
		try {
			Log.e(TAG, "------->" + favoDetails.size());
			if (favoDetails != null) {
				// Walks backwards so that removing index i does not shift entries not yet checked;
				// with matches at 1 and 2 of three entries, 2 is removed first, then 1.
				for (int i = favoDetails.size() - 1; i >= 0; i--) {
					// Compares the decimal form of the cached int, so an id of "07" never matches
					// a cached 7, while the row delete below uses the raw string.
					if (String.valueOf(favoDetails.get(i).getId()).equals(id)) {
						favoDetails.remove(i);
					}
				}
			}
			Log.e(TAG, "------->" + favoDetails.size());
			SQLiteDatabase db = getWritableDatabase();
			// A null id skips the delete and returns false; an exception leaves ret true.
			ret = id != null && db.delete("unitfavo", "id=?", new String[]{id}) > 0;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * After the first call the cached map is returned without touching the database, even if that
	 * first load stopped early on an error.
	 */
	public synchronized Map<Integer, String> getReviews() {
		if (reviews != null) {
			return reviews;
		}
		reviews = new HashMap<Integer, String>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			cursor = db.query("review", new String[]{"id", "userid"}, null, null, null, null, null,
					null);

			if (cursor != null) {
				// On an empty table moveToFirst fails and the read in the do block throws, which
				// the catch absorbs, leaving the map empty.
				cursor.moveToFirst();
				do {

					reviews.put(cursor.getInt(0), cursor.getString(1));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return reviews;
	}

	public synchronized Map<Integer, String> getFavoNames() {
		if (favoNames != null) {
			return favoNames;
		}
		favoNames = new HashMap<Integer, String>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			cursor = db.query("favo", new String[]{"id", "name"}, null, null, null, null, null,
					null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					favoNames.put(cursor.getInt(0), cursor.getString(1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return favoNames;

	}

	public synchronized List<CollectionFavoDetail> getUnitFavoDetails() {
		// Clears and refills the same list the field holds and returns it, so the caller's
		// reference changes with later inserts, deletes and reloads.
		favoDetails.clear();

		Cursor cursor = null;

		try {
			SQLiteDatabase db = getWritableDatabase();
			cursor = db.query("unitfavo", new String[]{"id", "name", "createtime", "mtext", "commend", "imgurl", "gifpath", "picpath"}, null, null, null, null, null,
					null);

			if (cursor != null) {

				while (cursor.moveToNext()) {
					CollectionFavoDetail favoDetail = new CollectionFavoDetail();
					// A non-numeric id throws NumberFormatException here; the catch ends the loop
					// and the list keeps only the rows read before it.
					favoDetail.setId(Integer.valueOf(cursor.getString(0)));
					favoDetail.setName(cursor.getString(1));
					favoDetail.setCreatetime(cursor.getString(2));
					favoDetail.setText(cursor.getString(3));
					favoDetail.setCommend(cursor.getString(4));
					favoDetail.setImgurl(cursor.getString(5));
					favoDetail.setGifpath(cursor.getString(6));
					favoDetail.setPicpath(cursor.getString(7));
					favoDetails.add(favoDetail);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return favoDetails;

	}

	//笑话记录的up和down
	public synchronized Map<Integer, String> getUpdowns() {
		if (updowns != null) {
			return updowns;
		}

		updowns = new HashMap<Integer, String>();

		Cursor cursor = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			cursor = db.query("updown", new String[]{"id", "action"}, null, null, null, null, null,
					null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					updowns.put(cursor.getInt(0), cursor.getString(1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return updowns;
	}

	public synchronized boolean hasFavo(int id) {

		Cursor cursor = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			// Reads the table directly rather than the cached map. The quoted '5' is compared with
			// the INTEGER id column, and SQLite's numeric affinity converts it, so it matches id
			// 5.
			cursor = db.query("favo", new String[]{"id", "name"}, "id = '" + id + "'", null, null,
					null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	public synchronized String getUpdown(int id) {

		Cursor cursor = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			cursor = db.query("updown", new String[]{"id", "action"}, "id = '" + id + "'", null,
					null, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Returns the action column of the row; with no row, or on an error, the method
				// falls through to null.
				return cursor.getString(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		try {
			// The if not exists clauses let onOpen run this on every open without failing on
			// tables that already exist.
			db.execSQL(CREATE_FAVO_TABLE_SQL);
			db.execSQL(CREATE_UPDOWN_TABLE_SQL);
			db.execSQL(CREATE_REVIEW_TABLE_SQL);
			db.execSQL(CREATE_UNITFAVO_TABLE_SQL);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A version change leaves existing tables and rows as they are; any table not yet present is
	 * created through the onOpen path.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * joke.db is shared with db.DBOperator, which keeps its own version and creates fewer
	 * tables; whichever helper opens the file first, the missing tables are made here.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		onCreate(db);
	}

	/**
	 * Empties only the favo table and its map; unitfavo, updown and review keep their rows.
	 */
	public void clearFavos() {
		if (favoNames != null) {
			favoNames.clear();
		}

		try {
			SQLiteDatabase db = getWritableDatabase();
			db.delete("favo", null, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first call loads the review map from disk; later calls answer from that cache.
	 */
	public boolean containsReview(Integer jokeId) {
		return getReviews().containsKey(jokeId);
	}

}
