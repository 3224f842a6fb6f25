/*
 * Covers HistoryProvider's static helpers and its batch path against the app's own databases, with
 * each test starting after AppHarness.resetStatics.
 */
package com.nq.familyguardian.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.nq.familyguardian.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HistoryProviderTest {

	private Application app;
	private ContentResolver cr;

	@Before
	public void setUp() throws Exception {
		AppHarness.resetStatics();
		app = RuntimeEnvironment.getApplication();
		cr = app.getContentResolver();
	}

	private int count(android.net.Uri uri) {
		Cursor c = cr.query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void categoryNameFollowsTheLanguage() {
		ContentValues cate = new ContentValues();
		cate.put("cateid", 77);
		cate.put("chName", "游戏");
		cate.put("enName", "Games");
		cr.insert(HistoryProvider.appCateUri, cate);
		// The language code picks the column: "31" gives chName and "1" gives enName; an id with
		// no row gives an empty string.
		assertEquals("游戏", HistoryProvider.getCategoryName(app, 77, "31"));
		assertEquals("Games", HistoryProvider.getCategoryName(app, 77, "1"));
		assertEquals("", HistoryProvider.getCategoryName(app, 78, "1"));
	}

	@Test
	public void batchRunsInsideWebsiteTransaction() throws Exception {
		WebsiteDbAdapter db = WebsiteDbAdapter.getInstance(app);
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newDelete(HistoryProvider.contactsBlackUri).build());
		ops.add(ContentProviderOperation.newInsert(HistoryProvider.contactsBlackUri)
				.withValue("name", "Bo").withValue("number", "123").build());
		// The batch deletes every black-list row, then inserts one, while WebsiteDbAdapter holds
		// an open transaction; the count of exactly one row shows both operations took effect.
		db.beginTransaction();
		try {
			cr.applyBatch("com.nq.familyguardian", ops);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		assertEquals(1, count(HistoryProvider.contactsBlackUri));
	}

	@Test
	public void saveAppInfoRecordsTheAppRow() {
		ContentValues app1 = new ContentValues();
		app1.put("packageName", "org.example.game");
		app1.put("appName", "Game");
		app1.put("version", "2.0");
		app1.put("is_block", 1);
		// The app row has to exist first, because saveAppInfo builds the block-list row from it.
		WebsiteDbAdapter.getInstance(app).insertApp(app1);
		HistoryProvider.saveAppInfo(app, "org.example.game", 1);
		// The block-list table names its columns in lower case; appname and is_block come from the
		// app row, and action is the 1 passed in.
		Cursor c = cr.query(HistoryProvider.appBlockListUri, null, "packagename = ?",
				new String[] { "org.example.game" }, null);
		c.moveToFirst();
		assertEquals("Game", c.getString(c.getColumnIndex("appname")));
		assertEquals(1, c.getInt(c.getColumnIndex("is_block")));
		assertEquals(1, c.getInt(c.getColumnIndex("action")));
		c.close();
	}
}
