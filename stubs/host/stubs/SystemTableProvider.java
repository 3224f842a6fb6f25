package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Host stand-in base for Android's own providers (call log, SMS, contacts), which Robolectric
 * lacks: one in-memory SQLite table each, queried with the app's own projection, selection and
 * order. registerAll() installs them for tests and the start launcher, with the phone's own
 * telephony package com.android.phone (the lock screen's emergency call looks it up).
 */
public abstract class SystemTableProvider extends ContentProvider {

	protected SQLiteDatabase db;
	protected final String table;
	private final String columns;

	protected SystemTableProvider(String table, String columns) {
		this.table = table;
		this.columns = columns;
	}

	public static void registerAll() {
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		PackageInfo phone = new PackageInfo();
		phone.packageName = "com.android.phone";
		phone.applicationInfo = new ApplicationInfo();
		phone.applicationInfo.packageName = phone.packageName;
		phone.applicationInfo.sourceDir = "/system/priv-app/TeleService/TeleService.apk";
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(phone);
	}

	/** A few rows for the protection screens: one contact, its call and its SMS, a stranger's call. */
	public static void putSamples(Context context, long now) {
		ContentValues contact = new ContentValues();
		contact.put("data1", "13800001111");
		contact.put("display_name", "Alice");
		context.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contact);
		String[][] calls = { { "13800001111", "1" }, { "+86 139-0000-2222", "3" } };
		for (int i = 0; i < calls.length; i++) {
			ContentValues call = new ContentValues();
			call.put("number", calls[i][0]);
			call.put("type", Integer.valueOf(calls[i][1]));
			call.put("date", now - i * 3600000L);
			context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		}
		ContentValues sms = new ContentValues();
		sms.put("thread_id", 1);
		sms.put("address", "13800001111");
		sms.put("body", "See you at six");
		sms.put("date", now - 7200000L);
		sms.put("type", 1);
		context.getContentResolver().insert(Uri.parse("content://sms/"), sms);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns + ")");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table, null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
