/*
 * Builds app lists for the filter screens from two database queries: blocked-app rows and general
 * app rows. Each load method first reads the blocked rows into allApps and a list of their package
 * names. Except loadGroupedApps, it then reads the app rows, skips any package already seen as
 * blocked, and turns each row into an AppInfo with an icon decoded from a blob and a category name
 * looked up for the current language. Results go into fields that each call empties and replaces,
 * so a list or map returned by an earlier call is cleared or refilled by the next load. The
 * two-argument constructor can turn sorting off.
 */
package com.nq.familyguardian.sitefilter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.db.WebsiteDbAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppListManager {
	/**
	 * Filled only by loadGroupedApps, where key 1 maps to the list of blocked-query rows.
	 */
	public Map<Integer, ArrayList<AppInfo> > allAppsMap = new HashMap<Integer, ArrayList<AppInfo> >();
	/**
	 * Filled by loadClassifiedApps: keys 0, 1, 2, 3 and 9 map to the apps with that classification
	 * value, and the same map object is returned on every call.
	 */
	public Map<Integer, ArrayList<AppInfo> > classifiedAppsMap = new HashMap<Integer, ArrayList<AppInfo> >();
	/**
	 * Result of loadAppList; each call empties the old list and then replaces it.
	 */
	public ArrayList<AppInfo> unlistedApps = new ArrayList<AppInfo>();
	
	private Context context;
	private PackageManager packageManager;
	private ArrayList<AppInfo> tempApps = null;
	/**
	 * Apps from the blocked-apps query, rebuilt by every load method.
	 */
	private ArrayList<AppInfo> allApps = null;
	private ArrayList<AppInfo> category0Apps = null;
	private ArrayList<AppInfo> category1Apps = null;
	private ArrayList<AppInfo> category2Apps = null;
	private ArrayList<AppInfo> category3Apps = null;
	private ArrayList<AppInfo> category9Apps = null;
	
	/**
	 * When true, every load method returns rows in cursor order.
	 */
	private boolean skipSort = false;
	
	public AppListManager(Context context) {
		this.context = context;
		packageManager = this.context.getPackageManager();
	}

	public AppListManager(Context context, boolean sortSkip) {
		this.context = context;
		packageManager = this.context.getPackageManager();
		skipSort = sortSkip;
	}
	
	/**
	 * Compares labels with a collator for Locale.CHINESE rather than by raw char values.
	 */
	final int compareByName(AppInfo appA, AppInfo appB) {
		return Collator.getInstance(Locale.CHINESE).compare(appA.label, appB.label);
	}
	
	
	public Cursor queryAppCursor(){
		WebsiteDbAdapter db = WebsiteDbAdapter.getInstance(context);
		return db.queryApps(false);
	}
	/**
	 * Every load method reads these rows first, and their package names are kept out of the app
	 * lists.
	 */
	public Cursor queryBlockCursor(){
		WebsiteDbAdapter db=WebsiteDbAdapter.getInstance(context);
		return db.queryBlockedApps();
	}

	/**
	 * Returns rows from the app query that are neither blocked nor this app's own package. Blocked
	 * rows serve only to build the exclusion list and allApps; only the kept rows get appId,
	 * classification and category name.
	 */
	public ArrayList<AppInfo> loadAppList() {
		ArrayList<String> blockedApps = new ArrayList<String>();
		Cursor blockedCursor = queryBlockCursor();
		if (null != allApps) {
			allApps.clear();
		}
		allApps = new ArrayList<AppInfo>();
		String languageCode = CommonUtils.getLanguageCode();
		// A null cursor is treated as having no rows.
		while (null != blockedCursor && blockedCursor.moveToNext()) {
			AppInfo appInfo = new AppInfo();
			String packageName = blockedCursor.getString(
					blockedCursor.getColumnIndex("packageName"));
			appInfo.setPackage(context, packageName);
			appInfo.setIcon(CommonUtils.bytesToDrawable(context, blockedCursor.getBlob(
					blockedCursor.getColumnIndex("icon"))));
			appInfo.setLabel(blockedCursor.getString(
					blockedCursor.getColumnIndex("appName")));
			allApps.add(appInfo);
			// A plain list, so each app row below costs one linear scan of the blocked names.
			blockedApps.add(packageName);
		}
		if (null != blockedCursor) {
			blockedCursor.close();
		}

		Cursor cursor = queryAppCursor();
		if (null != unlistedApps) {
			unlistedApps.clear();
		}
		unlistedApps = new ArrayList<AppInfo>();
		while (null != cursor && cursor.moveToNext()) {
			String pkg = cursor.getString(
					cursor.getColumnIndex("packageName"));
			// Drops blocked packages and the app's own package; e.g. with blocked rows a and b and
			// app rows a, c and com.nq.familyguardian, only c is kept.
			if (blockedApps.contains(pkg) || pkg.equals("com.nq.familyguardian")) {
				continue;
			}
			AppInfo appInfo = new AppInfo();
			appInfo.setPackage(context, pkg);
			// appId is the value AppSelectAdapter stores in its selection set.
			appInfo.appId =
					cursor.getInt(cursor.getColumnIndex("_id"));
			appInfo.setIcon(CommonUtils.bytesToDrawable(context, cursor.getBlob(
					cursor.getColumnIndex("icon"))));
			appInfo.setLabel(cursor.getString(
					cursor.getColumnIndex("appName")));
			appInfo.setClassification(
					cursor.getInt(cursor.getColumnIndex("classification")));
			int appCategoryId = cursor
					.getInt(cursor.getColumnIndex("category"));
			String appCategoryName = HistoryProvider.getCategoryName(context,
					appCategoryId, languageCode);
			appInfo.setCategoryName(appCategoryName);
			unlistedApps.add(appInfo);
		}
		if (null != cursor) {
			cursor.close();
		}

		// Collections.sort is stable, so the second comparator sets the final order and the first
		// only orders items the second treats as equal.
		if (!skipSort) {
			Collections.sort(unlistedApps, new SortComparator(this));
			Collections.sort(unlistedApps, new DescendingTimeComparator(this));
		}
		
		return unlistedApps;
	}
	

	/**
	 * Works like loadAppList, but keeps this app's own package, sets is_block on every item and
	 * splits the rows by classification. A row whose classification is not 0, 1, 2, 3 or 9 is
	 * built into an AppInfo and then goes into no list.
	 */
	public Map<Integer, ArrayList<AppInfo>> loadClassifiedApps() {
		ArrayList<String> blockedApps = new ArrayList<String>();
		Cursor blockCursor = queryBlockCursor();
		if (null != allApps) {
			allApps.clear();
		}
		allApps = new ArrayList<AppInfo>();
		String languageCode = CommonUtils.getLanguageCode();
		while (null != blockCursor && blockCursor.moveToNext()) {
			AppInfo appInfo = new AppInfo();
			 String packageName = blockCursor.getString(
					 blockCursor.getColumnIndex("packageName"));
			appInfo.setPackage(context, packageName);
			appInfo.setIcon(CommonUtils.bytesToDrawable(context, blockCursor.getBlob(
					blockCursor.getColumnIndex("icon"))));
			appInfo.setLabel(blockCursor.getString(
					blockCursor.getColumnIndex("appName")));
			// Blocked rows carry their own is_block value, which is copied onto the item.
			int isBlock=blockCursor.getInt(blockCursor.getColumnIndex("is_block"));
			Logger.logWarning("PackageName && check",packageName+":"+isBlock);
			appInfo.setBlocked(isBlock);
			allApps.add(appInfo);
			blockedApps.add(packageName);
		}
		if (null != blockCursor) {
			blockCursor.close();
		}

		Cursor cursor = queryAppCursor();
		if (null != category0Apps) {
			category0Apps.clear();
		}
		category0Apps = new ArrayList<AppInfo>();
		if (null != category1Apps) {
			category1Apps.clear();
		}
		category1Apps = new ArrayList<AppInfo>();
		if (null != category2Apps) {
			category2Apps.clear();
		}
		category2Apps = new ArrayList<AppInfo>();
		if (null != category3Apps) {
			category3Apps.clear();
		}
		category3Apps = new ArrayList<AppInfo>();
		if (null != category9Apps) {
			category9Apps.clear();
		}
		category9Apps = new ArrayList<AppInfo>();
		while (null != cursor && cursor.moveToNext()) {
			String pkg = cursor.getString(
					cursor.getColumnIndex("packageName"));
			if (blockedApps.contains(pkg)) {
				continue;
			}
			AppInfo appInfo = new AppInfo();
			appInfo.setPackage(context, pkg);
			appInfo.setIcon(CommonUtils.bytesToDrawable(context, cursor.getBlob(
					cursor.getColumnIndex("icon"))));
			appInfo.setLabel(cursor.getString(
					cursor.getColumnIndex("appName")));
			appInfo.setBlocked(cursor.getInt(
					cursor.getColumnIndex("is_block")));
			appInfo.setClassification(
					cursor.getInt(cursor.getColumnIndex("classification")));
			int category = cursor.getInt(
					cursor.getColumnIndex("category"));
			String categoryName = HistoryProvider.getCategoryName(context, category, languageCode);
			appInfo.setCategoryName(categoryName);
			// Routes by classification: e.g. a row with 3 goes to category3Apps, and a row with 5
			// matches no branch.
			if (cursor.getInt(cursor.getColumnIndex("classification")) == 0) {
				category0Apps.add(appInfo);
			}
			else if (cursor.getInt(cursor.getColumnIndex("classification")) == 1) {
				category1Apps.add(appInfo);
			}
			else if (cursor.getInt(cursor.getColumnIndex("classification")) == 2) {
				category2Apps.add(appInfo);
			}
			else if (cursor.getInt(cursor.getColumnIndex("classification")) == 3) {
				category3Apps.add(appInfo);
			}
			else if (cursor.getInt(cursor.getColumnIndex("classification")) == 9) {
				category9Apps.add(appInfo);
			}
		}
		if (null != cursor) {
			cursor.close();
		}

		// Each list is sorted twice with its own pair of comparators; because the sort is stable,
		// the later sort in each pair decides the final order.
		if (!skipSort) {
			Collections.sort(category0Apps, new HitSortComparator(this));
			Collections.sort(category0Apps, new DescendingScoreComparator(this));
			Collections.sort(category1Apps, new TimeSortComparator(this));
			Collections.sort(category1Apps, new DescendingRankComparator(this));
			Collections.sort(category2Apps, new ScoreSortComparator(this));
			Collections.sort(category2Apps, new DescendingWeightComparator(this));
			
			Collections.sort(category3Apps, new RankSortComparator(this));
			Collections.sort(category3Apps, new DescendingCountComparator(this));
			Collections.sort(category9Apps, new CountSortComparator(this));
			Collections.sort(category9Apps, new DescendingSizeComparator(this));
		}
		
		// The map is cleared and refilled in place, so a map returned earlier now holds the new
		// lists.
		classifiedAppsMap.clear();
		classifiedAppsMap.put(0, category0Apps);
		classifiedAppsMap.put(1, category1Apps);
		classifiedAppsMap.put(2, category2Apps);
		classifiedAppsMap.put(3, category3Apps);
		classifiedAppsMap.put(9, category9Apps);
		
		return classifiedAppsMap;
	}
	/**
	 * Reads only the blocked-apps query; the result maps key 1 to those apps, each with its
	 * is_block value set.
	 */
	public Map<Integer, ArrayList<AppInfo>> loadGroupedApps() {
		ArrayList<String> blockedApps = new ArrayList<String>();
		Cursor blockCursor = queryBlockCursor();
		tempApps = new ArrayList<AppInfo>();
		if (null != allApps) {
			allApps.clear();
		}
		allApps = new ArrayList<AppInfo>();
		while (null != blockCursor && blockCursor.moveToNext()) {
			AppInfo appInfo = new AppInfo();
			String packageName = blockCursor.getString(
					blockCursor.getColumnIndex("packageName"));
			appInfo.setPackage(context, packageName);
			appInfo.setIcon(CommonUtils.bytesToDrawable(context, blockCursor.getBlob(
					blockCursor.getColumnIndex("icon"))));
			appInfo.setLabel(blockCursor.getString(
					blockCursor.getColumnIndex("appName")));
			int isBlock=blockCursor.getInt(blockCursor.getColumnIndex("is_block"));
			Logger.logWarning("PackageName && check",packageName+":"+isBlock);
			appInfo.setBlocked(isBlock);
			allApps.add(appInfo);
			blockedApps.add(packageName);
		}
		if (null != blockCursor) {
			blockCursor.close();
		}

		// Stable sorts again: DescendingHitComparator decides the order, and SizeSortComparator
		// orders only the items it treats as equal.
		if (!skipSort) {
			Collections.sort(allApps, new SizeSortComparator(this));
			Collections.sort(allApps, new DescendingHitComparator(this));
		}
		
		allAppsMap.clear();
		allAppsMap.put(1, allApps);
		
		return allAppsMap;
	}
}
