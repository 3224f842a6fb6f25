/*
 * Serves five tables of history.db through one ContentProvider: the first path segment of every
 * URI must name a table, and query, insert, update and delete then pass straight through to
 * SQLiteDatabase on that table. Reads register the URI for change notification and every write
 * notifies it, so cursors opened through the resolver learn of changes. The static helpers at the
 * end are resolver-side callers: browser package names, category names, and an app block log row
 * copied from WebsiteDbAdapter's app record.
 */
package com.nq.familyguardian.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provider of authority com.nq.familyguardian over the contacts black list, the schedules, the
 * browser packages, the app categories and the app block changes. Its own database file keeps it
 * clear of WebsiteDbAdapter's transactions.
 */
public class HistoryProvider extends ContentProvider {

	static final String AUTHORITY = "com.nq.familyguardian";
	/**
	 * The only names table accepts; anything else in the first path segment is rejected before any
	 * SQL runs.
	 */
	private static final List<String> TABLES = Arrays.asList("contacts_black", "schedule",
			"browser", "app_category", "app_block_list");

	public static final Uri contactsBlackUri = Uri.parse("content://" + AUTHORITY + "/contacts_black");
	public static final Uri scheduleUri = Uri.parse("content://" + AUTHORITY + "/schedule");
	/** Browser packages. */
	public static final Uri browserUri = Uri.parse("content://" + AUTHORITY + "/browser");
	public static final Uri appCateUri = Uri.parse("content://" + AUTHORITY + "/app_category");
	public static final Uri appBlockListUri = Uri.parse("content://" + AUTHORITY + "/app_block_list");

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// The helper opens history.db on the first getReadableDatabase or getWritableDatabase
		// call, not here.
		helper = new SQLiteOpenHelper(getContext(), "history.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Runs only when history.db does not exist yet; with version 1 and an empty
				// onUpgrade, a file already on the device keeps the tables it was created with, so
				// column changes here reach only new files.
				db.execSQL("CREATE TABLE contacts_black (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT)");
				// ParentBowserTimeSettings reads these columns by index, so their order stays.
				db.execSQL("CREATE TABLE schedule (_id INTEGER PRIMARY KEY AUTOINCREMENT, startTime INTEGER,"
						+ " endTime INTEGER, description TEXT, repeat INTEGER, type INTEGER,"
						+ " enable INTEGER DEFAULT 1, applist TEXT)");
				db.execSQL("CREATE TABLE browser (_id INTEGER PRIMARY KEY AUTOINCREMENT, packagename TEXT)");
				db.execSQL("CREATE TABLE app_category (_id INTEGER PRIMARY KEY AUTOINCREMENT, cateid INTEGER,"
						+ " chName TEXT, enName TEXT)");
				db.execSQL("CREATE TABLE app_block_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, appname TEXT,"
						+ " version TEXT, versionCode INTEGER, packagename TEXT, time TEXT, icon BLOB,"
						+ " category INTEGER, classification INTEGER, is_block INTEGER, action INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static String table(Uri uri) {
		String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
		if (!TABLES.contains(table)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The two nulls are groupBy and having; selection and its arguments go to SQLite
		// unchanged.
		Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, selection,
				selectionArgs, null, null, sortOrder);
		// Tied to the exact URI, so the notifyChange calls in insert, delete and update on that
		// URI reach this cursor's observers.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(table(uri), null, values);
		// SQLiteDatabase.insert reports failure as -1; returning null tells the caller nothing was
		// added and skips the notification.
		if (id == -1) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		// Notifies even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// e.g. the schedule URI gives "vnd.android.cursor.dir/vnd.nq.schedule"; an unknown URI
		// throws as in query.
		return "vnd.android.cursor.dir/vnd.nq." + table(uri);
	}

	/** Package names in the browser table. */
	public static ArrayList<String> getBrowserPackages(Context context) {
		ArrayList<String> packages = new ArrayList<String>();
		// Goes through the resolver, so any component can call it; a null cursor leaves the list
		// empty.
		Cursor cursor = context.getContentResolver().query(browserUri, new String[] { "packagename" },
				null, null, null);
		while (cursor != null && cursor.moveToNext()) {
			packages.add(cursor.getString(0));
		}
		if (cursor != null) {
			cursor.close();
		}
		return packages;
	}

	/**
	 * Name of an app category: the Chinese name for language code "31", else the English one, ""
	 * when the category is unknown.
	 */
	public static String getCategoryName(Context context, int categoryId, String languageCode) {
		String name = "";
		Cursor cursor = context.getContentResolver().query(appCateUri, new String[] { "chName", "enName" },
				"cateid = ?", new String[] { String.valueOf(categoryId) }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Column 0 is chName and 1 is enName in the projection above, so only "31" picks
				// chName; a NULL stored name becomes "" below.
				name = cursor.getString("31".equals(languageCode) ? 0 : 1);
			}
			cursor.close();
		}
		return name == null ? "" : name;
	}

	/** Records a block change of the app, with its details from the app table. */
	public static void saveAppInfo(Context context, String packageName, int action) {
		// Nothing is recorded when the package has no app row (null cursor or no first row); only
		// the first row is copied.
		Cursor appInfo = WebsiteDbAdapter.getInstance(context).queryByPackage(packageName);
		if (appInfo == null) {
			return;
		}
		if (appInfo.moveToFirst()) {
			ContentValues values = new ContentValues();
			// The keys on the left are app_block_list's columns and the names on the right
			// WebsiteDbAdapter's, so the app name column is spelt differently on each side.
			values.put("appname", appInfo.getString(appInfo.getColumnIndex("appName")));
			values.put("version", appInfo.getString(appInfo.getColumnIndex("version")));
			values.put("versionCode", appInfo.getInt(appInfo.getColumnIndex("versionCode")));
			values.put("packagename", packageName);
			values.put("time", appInfo.getString(appInfo.getColumnIndex("time")));
			values.put("icon", appInfo.getBlob(appInfo.getColumnIndex("icon")));
			values.put("category", appInfo.getInt(appInfo.getColumnIndex("category")));
			values.put("classification", appInfo.getInt(appInfo.getColumnIndex("classification")));
			values.put("is_block", appInfo.getInt(appInfo.getColumnIndex("is_block")));
			// action is the caller's value; every other field comes from the app row.
			values.put("action", action);
			context.getContentResolver().insert(appBlockListUri, values);
		}
		appInfo.close();
	}
}
