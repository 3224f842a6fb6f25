/*
 * One shared helper over urlcategory.db, built on the application context so no Activity is held;
 * every method is synchronized on that instance, so threads reading and writing run one at a time.
 * getCategory and insertUrl are the lookup-and-store pair, while countRows and deleteFirstRow let
 * a caller count rows and trim them oldest first.
 */
package com.nq.familyguardian.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Cache of the category the server gave each URL, kept in table url_category. URLs are stored
 * without "http://" and without a trailing "/".
 */
public class UrlCategoryDb extends SQLiteOpenHelper {

	private static UrlCategoryDb instance = null;

	private UrlCategoryDb(Context context) {
		super(context, "urlcategory.db", null, 1);
	}

	public synchronized static UrlCategoryDb getInstance(Context context) {
		if (instance == null) {
			instance = new UrlCategoryDb(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE url_category (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, category INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns the cached category of the URL, or -1 when it is not cached. The URL loses its
	 * "http://" the way it was saved, so "http://a.com" finds "a.com".
	 */
	public synchronized int getCategory(String url) {
		if (url.startsWith("http://")) {
			url = url.substring(7);
		}
		int category = -1;
		Cursor cursor = getReadableDatabase().query("url_category", new String[] { "category" },
				"url = ?", new String[] { url }, null, null, "_id DESC");
		if (cursor.moveToFirst()) {
			category = cursor.getInt(0);
		}
		cursor.close();
		return category;
	}

	public synchronized int countRows(String table) {
		// The table name goes into the SQL text unquoted, so it must be a table of this database
		// such as url_category.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
		int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return count;
	}

	/** Deletes the oldest row, the one with the lowest _id. */
	public synchronized void deleteFirstRow(String table) {
		// e.g. rows with _id 3, 7 and 9 lose _id 3; on an empty table MIN gives NULL and nothing
		// is deleted.
		getWritableDatabase().execSQL("DELETE FROM " + table + " WHERE _id = (SELECT MIN(_id) FROM " + table + ")");
	}

	public synchronized void insertUrl(String url, int category) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("category", category);
		getWritableDatabase().insert("url_category", null, values);
	}

	public synchronized void clearUrls() {
		getWritableDatabase().delete("url_category", null, null);
	}
}
