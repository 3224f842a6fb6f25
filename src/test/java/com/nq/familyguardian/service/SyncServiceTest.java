/*
 * Checks the background traffic between the app and the replacement server: config sync in both
 * directions, data-file updates, deferred log upload, package add and remove handling with cloud
 * classification, push registration and install-referrer reporting. Robolectric records started
 * services without running them, so runStartedServices replays them, and it keeps draining until
 * no more are queued. Because requests run on the app's own thread, tests wait with await on the
 * server's request log or on stored preferences instead of asserting at once. Every test starts
 * its own server with the same username, and tearDown stops it and clears the CloudEndpoint apps
 * map.
 */
package com.nq.familyguardian.service;

import static com.nq.familyguardian.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gcm.GCMBaseIntentService;
import com.nq.familyguardian.AppHarness;
import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.GCMIntentService;
import com.nq.familyguardian.ParentControlRoot;
import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.db.UrlCategoryDb;
import com.nq.familyguardian.db.WebsiteDbAdapter;
import com.nq.familyguardian.receiver.AppReceiver;
import com.nq.familyguardian.report.request.EmptySpecificRequest;
import com.nq.familyguardian.request.RequestManager;
import com.nq.familyguardian.sitefilter.AppListManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;


import stubs.CloudEndpoint;
import stubs.ReplacementServer;

/** Config sync, log upload, AppReceiver, push, cloud classification, data files. */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
	private Application app;
	private ReplacementServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHarness.startServer();
		app = RuntimeEnvironment.getApplication();
		// Every request in these tests is made for this saved username, which is also the server's
		// account key.
		AppSettings.saveUsername(app, "anna");
	}

	@After
	public void tearDown() {
		server.stop();
		// CloudEndpoint.apps is static, so a classification set in one test would answer in the
		// next.
		CloudEndpoint.apps.clear();
	}

	/** Runs the service each start the app asked for (services start as Android delivers them). */
	private void runStartedServices() {
		Intent intent;
		// Services started by a replayed service are queued too, and the loop picks them up;
		// services of any other class are dropped without being run.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			if (name.equals(SyncService.class.getName())) {
				Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1);
			} else if (name.equals(UploadService.class.getName())) {
				Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);
			} else if (name.equals(GCMIntentService.class.getName())) {
				Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
			}
		}
	}

	private void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the app sees as offline; online is a connected Wi-Fi
		// network.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** A bound child, protection on, consent given, and the server says the parent is a member. */
	private void boundMember() throws Exception {
		ReplacementServer.Account account = new ReplacementServer.Account();
		account.name = "anna";
		account.uid = "1001";
		account.isMember = true;
		server.accounts.put(account.name, account);
		AppSettings.saveParentControlButton(app, true);
		// Same binding as memberWithProtectionOn in MainServiceTest, with consent saved as well.
		AppSettings.saveCoppaAgree(app, true);
		RequestManager.getInstance(app).submit(new EmptySpecificRequest(app, new ContentValues()));
		await(() -> AppSettings.isAccessAllowed(app));
		// Clearing here leaves only the starts caused by the test's own steps for
		// runStartedServices.
		shadowOf(app).clearStartedServices();
	}

	private int countRows(Uri uri) {
		// Counts every row at the URI and closes the cursor; a null cursor would throw here.
		Cursor c = app.getContentResolver().query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void syncUploadsTheChangedConfigAndAppliesTheServersOne() throws Exception {
		WebsiteDbAdapter db = WebsiteDbAdapter.getInstance(app);
		db.insertListEntry("*.games.example", 1);
		ContentValues rule = new ContentValues();
		// The rule runs from 9:00 to 10:00 in milliseconds since midnight: 9 × 3,600,000 =
		// 32,400,000.
		rule.put("startTime", 9 * 3600000L);
		rule.put("endTime", 10 * 3600000L);
		rule.put("repeat", 2);
		rule.put("type", 1);
		app.getContentResolver().insert(HistoryProvider.scheduleUri, rule);
		AppSettings.putBooleanPref(app, "contacts_filter_button", false);
		// With the change flag on, the sync uploads the local config instead of applying the
		// server's.
		AppSettings.saveConfigChange(app, true);
		Intent sync = new Intent(app, SyncService.class).setAction("com.netqin.control.ScheduleService.checkSync");
		Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
		// The data-file check (22) comes after the config round trip on the one request thread.
		await(() -> server.requests.contains("app.htm 22"));
		assertTrue(server.configs.get("anna").contains("games.example"));

		// Changed here since; the sync brings back the parent's config.
		db.deleteAllListEntries();
		app.getContentResolver().delete(HistoryProvider.scheduleUri, null, null);
		AppSettings.putBooleanPref(app, "contacts_filter_button", true);
		AppSettings.saveConfigChange(app, false);
		server.requests.clear();
		// The flag is now off, so the server's stored config replaces the local deletions: one
		// schedule row, the list entry and the contacts setting come back.
		Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 2);
		await(() -> server.requests.contains("app.htm 22"));
		assertEquals(1, countRows(HistoryProvider.scheduleUri));
		// Request 46 is the config upload, and it must not be sent for a config that came from the
		// server.
		assertFalse(server.requests.contains("app.htm 46"));
		assertEquals(1, db.getWebsiteType("*.games.example", true));
		assertFalse(AppSettings.getBooleanValue(app, "contacts_filter_button"));

		// The applied config is the server's own: the next sync uploads nothing back.
		server.requests.clear();
		Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 3);
		await(() -> server.requests.contains("app.htm 22"));
		assertFalse(server.requests.contains("app.htm 46"));
	}

	@Test
	public void serverConfigWithOneParentNumberAndATrailingSeparatorIsApplied() throws Exception {
		// The number list holds one entry followed by a trailing separator.
		server.configs.put("anna", "<MobileConfigs version=\"1\"><ParentPhoneNumber>Mum:5551234;</ParentPhoneNumber></MobileConfigs>");
		server.configVersions.put("anna", 1L);
		AppSettings.saveConfigChange(app, false);
		Intent sync = new Intent(app, SyncService.class).setAction("com.netqin.control.ScheduleService.checkSync");
		Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
		await(() -> server.requests.contains("app.htm 22"));
		// Only the number part is stored, without the name before the colon or the trailing
		// semicolon.
		assertEquals("5551234", AppSettings.getStringPref(app, "parent_number"));
	}

	@Test
	public void syncAppliesNewerDataFiles() throws Exception {
		// Each site line is host and category separated by a comma; each browser line is one
		// package name.
		server.files.put("site", "games.example,7\n".getBytes("UTF-8"));
		server.dataVersions.put("site", "2013010101");
		server.files.put("browser", "com.example.browser\n".getBytes("UTF-8"));
		server.dataVersions.put("browser", "2013010102");
		// An intent with no action still runs the data-file check.
		Robolectric.buildService(SyncService.class, new Intent(app, SyncService.class)).create().startCommand(0, 1);
		// Waits until both stored versions match the server's, which shows both files were
		// applied.
		await(() -> "2013010102".equals(AppSettings.getBrowserVersion(app)) && "2013010101".equals(AppSettings.getUrlVersion(app)));
		assertEquals(7, UrlCategoryDb.getInstance(app).getCategory("games.example"));
		assertEquals("[com.example.browser]", HistoryProvider.getBrowserPackages(app).toString());
	}

	@Test
	public void offlineUploadWaitsForTheNetworkThenSendsTheLog() throws Exception {
		boundMember();
		AppSettings.saveUserUpload(app, true);
		// Sixty becomes an alarm interval of 3,600,000 ms, that is 60 × 60,000, so the value is
		// read as minutes.
		AppSettings.saveUploadTime(app, 60);
		Robolectric.buildService(UploadService.class, new Intent(app, UploadService.class)
				.setAction("com.netqin.control.ScheduleService.reSetSchedule")).create().startCommand(0, 1);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertEquals(3600000L, shadowOf(alarms).getNextScheduledAlarm().interval);
		setOnline(false);
		Intent upload = new Intent(app, UploadService.class).setAction("com.netqin.control.ScheduleService.uploadSchedule");
		Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
		// With no network the upload is only flagged as pending, and the server receives nothing.
		assertTrue(AppSettings.getBooleanPref(app, "pc_need_upload"));
		assertTrue(server.logs.isEmpty());

		setOnline(true);
		// The connectivity broadcast is what makes the pending upload run; idle delivers it and
		// runStartedServices runs what its receiver started.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		runStartedServices();
		await(() -> !AppSettings.getBooleanPref(app, "pc_need_upload"));
		assertEquals(1, server.logs.size());
		assertTrue(server.requests.contains("app.htm 16"));
		// The upload sends one log with request 16 and no feedback entry.
		assertTrue(server.feedback.isEmpty());
	}

	@Test
	public void addedPackageIsClassifiedByTheCloudAndRemovedOneLeavesTheListUntilInstalledAgain() throws Exception {
		boundMember();
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.chat";
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon(info.packageName,
				new BitmapDrawable(app.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		// The cloud answers category 12 and classification 2 for this package; both values are
		// checked in the stored row below.
		CloudEndpoint.apps.put("com.example.chat", new int[] { 12, 2 });
		// Robolectric registers a manifest receiver's actions without their data schemes, so a
		// package broadcast (it carries data) is handed to the receiver directly.
		new AppReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chat")));
		await(() -> countRows(HistoryProvider.appBlockListUri) == 1);
		Cursor c = WebsiteDbAdapter.getInstance(app).queryByPackage("com.example.chat");
		assertTrue(c.moveToFirst());
		assertEquals(12, c.getInt(c.getColumnIndex("category")));
		assertEquals(2, c.getInt(c.getColumnIndex("classification")));
		c.close();
		assertTrue(CloudEndpoint.asked.contains("com.example.chat"));

		// An update (removed and added again, EXTRA_REPLACING) keeps it listed; an uninstall drops it.
		Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.chat"));
		new AppReceiver().onReceive(app, new Intent(removed).putExtra(Intent.EXTRA_REPLACING, true));
		// Group 2 is the classification-2 group the cloud gave this app.
		assertEquals(1, new AppListManager(app).loadClassifiedApps().get(2).size());
		shadowOf(app.getPackageManager()).deletePackage(info.packageName);
		// The block flag set before the uninstall must survive the remove and add that follow.
		WebsiteDbAdapter.getInstance(app).setAppBlock("com.example.chat", 1);
		new AppReceiver().onReceive(app, removed);
		assertEquals(0, new AppListManager(app).loadClassifiedApps().get(2).size());
		// installed again: listed again, still blocked as the parent chose
		shadowOf(app.getPackageManager()).installPackage(info);
		new AppReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chat")));
		assertEquals(1, new AppListManager(app).loadClassifiedApps().get(2).size());
		c = WebsiteDbAdapter.getInstance(app).queryByPackage("com.example.chat");
		assertTrue(c.moveToFirst());
		assertEquals(1, c.getInt(c.getColumnIndex("is_block")));
		c.close();
	}

	@Test
	public void startRegistersForPushAndAPushMessageFetchesTheConfig() throws Exception {
		Robolectric.buildActivity(ParentControlRoot.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		runStartedServices();
		// Registration is done when the server holds a push id for the account; that same id must
		// be the one kept in preferences.
		await(() -> server.gcmIds.containsKey("anna"));
		assertEquals(server.gcmIds.get("anna"), AppSettings.getStringByKey(app, "pc_gcm_id"));
		// The package category addresses the push broadcast to this app; its handling ends in a
		// config fetch, request 47.
		app.sendBroadcast(new Intent(GCMBaseIntentService.ACTION_MESSAGE).addCategory(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		runStartedServices();
		await(() -> server.requests.contains("getMobileConfigs.htm 47"));
	}

	@Test
	public void installReferrerIsKeptAndReported() {
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=shop"));
		shadowOf(Looper.getMainLooper()).idle();
		// The referrer is stored as received and an install report is started on GAService.
		assertEquals("utm_source=shop", AppSettings.getGpReferrer(app));
		Intent report = shadowOf(app).getNextStartedService();
		assertEquals(GAService.class.getName(), report.getComponent().getClassName());
		assertTrue(report.hasExtra("ga_extra_install"));
	}

	@Test
	public void installReferrerWithAKeyWithoutValueIsStillReported() {
		// A parameter without "=value" must not stop the report from being started.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=shop&utm_medium"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GAService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
