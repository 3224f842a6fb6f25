/*
 * SQLiteOpenHelper for parentcontrol.db: the three tables are built in onCreate on the first open
 * of a new file, and onUpgrade does nothing at version 1, so a device that already has the file
 * keeps the columns it was created with.
 */
package com.nq.familyguardian.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database behind WebsiteDbAdapter and creates its ListName, WebsiteFilter and
 * PCADetailName tables.
 */
class ParentControlDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "parentcontrol.db";
	private static final int DATABASE_VERSION = 1;

	ParentControlDbHelper(WebsiteDbAdapter adapter, Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// ListStyle is 1 for the black list and 0 for the white list.
		db.execSQL("CREATE TABLE ListName (_id INTEGER PRIMARY KEY AUTOINCREMENT, Lname TEXT, ListStyle INTEGER)");
		db.execSQL("CREATE TABLE WebsiteFilter (_id INTEGER PRIMARY KEY AUTOINCREMENT, WebsiteName TEXT,"
				+ " WebsiteEnName TEXT, WebsiteID INTEGER, ParentID INTEGER, flag INTEGER, block INTEGER DEFAULT 0)");
		// frequency, is_block and is_delete default to 0, so inserts may leave them out.
		db.execSQL("CREATE TABLE PCADetailName (_id INTEGER PRIMARY KEY AUTOINCREMENT, packageName TEXT,"
				+ " appName TEXT, version TEXT, versionCode INTEGER, time TEXT, appType INTEGER,"
				+ " frequency INTEGER DEFAULT 0, is_block INTEGER DEFAULT 0, icon BLOB, category INTEGER,"
				+ " classification INTEGER, installpath TEXT, is_delete INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
