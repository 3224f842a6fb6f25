/*
 * Loads database cursors into in-memory lists for the filter screens. Category rows become
 * WebsiteEntry objects sorted by English name, and user list rows become FilterListEntry objects.
 * The two category loaders query by parent id 888 or 987 and copy the same seven columns. The two
 * list loaders query by list style and read the cursor backwards. Each loader closes its cursor
 * and returns an empty list when the query gives null.
 */
package com.nq.familyguardian.sitefilter;

import android.content.Context;
import android.database.Cursor;

import com.nq.familyguardian.db.WebsiteDbAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class WebsiteEntry {
	public long id;
	public String websiteName;
	public String websiteEnName;
	public int websiteId;
	public int parentId;
	public int flag;
	/**
	 * True when the block column is any nonzero value.
	 */
	public boolean blocked;

	public static ArrayList loadSiteList(Context context) {
		ArrayList entries = new ArrayList<WebsiteEntry>();
		WebsiteDbAdapter dbAdapter = WebsiteDbAdapter.getInstance(context);
		Cursor cursor = dbAdapter.queryWebsitesByParent(888);
		if (cursor != null) {
			// On an empty cursor moveToFirst fails, but rowCount is 0 so the loop body never runs.
			cursor.moveToFirst();
			int rowCount = cursor.getCount();
			// The loop is bounded by getCount rather than by the result of moveToNext.
			for (int i = 0; i < rowCount; i++) {
				WebsiteEntry entry = new WebsiteEntry();
				entry.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				entry.websiteName = cursor.getString(cursor.getColumnIndexOrThrow("WebsiteName"));
				entry.websiteEnName = cursor.getString(cursor.getColumnIndexOrThrow("WebsiteEnName"));
				entry.websiteId = cursor.getInt(cursor.getColumnIndexOrThrow("WebsiteID"));
				entry.parentId = cursor.getInt(cursor.getColumnIndexOrThrow("ParentID"));
				entry.flag = cursor.getInt(cursor.getColumnIndexOrThrow("flag"));
				int block = cursor.getInt(cursor.getColumnIndexOrThrow("block"));
				if (block == 0) {
					entry.blocked = false;
				} else {
					entry.blocked = true;
				}
				entries.add(entry);
				cursor.moveToNext();
			}
			cursor.close();
		}
		// Sorts the list in place and returns the same object.
		return sortByEnName(entries);
	}

	public static ArrayList sortByEnName(ArrayList entries) {
		// An empty list is returned as is, without building a comparator.
		if (!entries.isEmpty()) {
			Collections.sort(entries, new EnNameComparator());
		}
		return entries;
	}


	public static ArrayList loadSiteListExcludingSpecial(
			Context context) {
		ArrayList entries = new ArrayList<WebsiteEntry>();
		WebsiteDbAdapter dbAdapter = WebsiteDbAdapter.getInstance(context);
		// Unlike loadSiteList, rows are filtered by websiteId after all columns are read.
		Cursor cursor = dbAdapter.queryWebsitesByParent(987);
		if (cursor != null) {
			cursor.moveToFirst();
			int rowCount = cursor.getCount();
			for (int i = 0; i < rowCount; i++) {
				WebsiteEntry entry = new WebsiteEntry();
				entry.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				entry.websiteName = cursor.getString(cursor.getColumnIndexOrThrow("WebsiteName"));
				entry.websiteEnName = cursor.getString(cursor.getColumnIndexOrThrow("WebsiteEnName"));
				entry.websiteId = cursor.getInt(cursor.getColumnIndexOrThrow("WebsiteID"));
				entry.parentId = cursor.getInt(cursor.getColumnIndexOrThrow("ParentID"));
				entry.flag = cursor.getInt(cursor.getColumnIndexOrThrow("flag"));
				int block = cursor.getInt(cursor.getColumnIndexOrThrow("block"));
				if (block == 0) {
					entry.blocked = false;
				} else {
					entry.blocked = true;
				}
				// entries with the ids 888 and 999 are left out
				if (entry.websiteId != 888 && entry.websiteId != 999) {
					entries.add(entry);
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		return sortByEnName(entries);
	}

	/**
	 * Loads the allow-list entries (list style 0). It walks the cursor from the last row to the first, so
	 * the result is in reverse query order and is not sorted afterwards.
	 */
	public static ArrayList loadAllowListEntries(Context context) {
		ArrayList entries = new ArrayList();
		WebsiteDbAdapter dbAdapter = WebsiteDbAdapter.getInstance(context);
		Cursor cursor = dbAdapter.queryListByStyle(0);
		if (cursor != null) {
			// For 3 rows this reads rows 2, 1 and 0, and the last moveToPosition goes to -1, after
			// which the loop ends.
			cursor.moveToLast();
			for (int i = cursor.getCount() - 1; i >= 0; i--) {
				FilterListEntry entry = new FilterListEntry();
				entry.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				entry.listName = cursor.getString(cursor.getColumnIndexOrThrow("Lname"));
				entry.listStyle = cursor.getInt(cursor.getColumnIndexOrThrow("ListStyle"));
				entries.add(entry);
				cursor.moveToPosition(i - 1);
			}
			cursor.close();
		}
		return entries;
	}

	/**
	 * Same as loadAllowListEntries, but for the block list (list style 1).
	 */
	public static ArrayList loadBlockListEntries(Context context) {
		ArrayList entries = new ArrayList();
		WebsiteDbAdapter dbAdapter = WebsiteDbAdapter.getInstance(context);
		Cursor cursor = dbAdapter.queryListByStyle(1);
		if (cursor != null) {
			// Same backward walk: the row read last in the database query ends up at index 0.
			cursor.moveToLast();
			for (int i = cursor.getCount() - 1; i >= 0; i--) {
				FilterListEntry entry = new FilterListEntry();
				entry.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				entry.listName = cursor.getString(cursor.getColumnIndexOrThrow("Lname"));
				entry.listStyle = cursor.getInt(cursor.getColumnIndexOrThrow("ListStyle"));
				entries.add(entry);
				cursor.moveToPosition(i - 1);
			}
			cursor.close();
		}
		return entries;
	}
}
