/*
 * Drives the protection features under Robolectric with native graphics, opening each screen the
 * way a user would and writing screenshots through AppHarness. setUp starts a replacement server,
 * marks the first-run flow as done with a parent number saved, makes paused AsyncTasks run on the
 * calling thread, and registers the system table stubs; tearDown stops the server. The URL test
 * hands accessibility events to UrlMonitorService and waits on its worker executor. The app test
 * runs the start-up scan and the package-added receiver. The dashboard test then walks the site
 * filter tabs, the app and browser lists, the blacklist pickers, the schedules and the lock
 * screen, each reached from its dashboard row.
 */
package com.nq.familyguardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;

import com.nq.familyguardian.contacts.AddContractBySearchBar;
import com.nq.familyguardian.contacts.AddManully;
import com.nq.familyguardian.contacts.BlackListActivity;
import com.nq.familyguardian.contacts.GetCallRecords;
import com.nq.familyguardian.contacts.GetSmsRecords;
import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.db.WebsiteDbAdapter;
import com.nq.familyguardian.monitor.UrlMonitorService;
import com.nq.familyguardian.monitor2.ScheduleManager;
import com.nq.familyguardian.receiver.AppReceiver;
import com.nq.familyguardian.sitefilter.AppInfo;
import com.nq.familyguardian.sitefilter.AppBlockListActivity;
import com.nq.familyguardian.sitefilter.AppBrowserListActivity;
import com.nq.familyguardian.sitefilter.SiteBlockActivity;
import com.nq.familyguardian.sitefilter.SiteFilterActivity;
import com.nq.familyguardian.sitefilter.SiteFilterList;
import com.nq.familyguardian.sitefilter.TypeFilterListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import stubs.ReplacementServer;
import stubs.SystemTableProvider;

/** The protection screens run from the dashboard: each opened from its row, saved as a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProtectionScreensTest {

	/**
	 * Started fresh for every test; the URL test counts its recorded requests to show that a
	 * repeated lookup asks nothing new.
	 */
	private ReplacementServer server;
	private ParentControl app;

	@Before
	public void setUp() throws Exception {
		server = AppHarness.startServer();
		app = (ParentControl) RuntimeEnvironment.getApplication();
		AppSettings.saveParentControlFirst(app, false);
		AppSettings.saveParentControlButton(app, true);
		AppSettings.saveParentNumbers(app, "13900002222", "", "");
		// With Runnable::run as the executor, each AsyncTask's background work runs inside the
		// call that executes it, instead of on a pool thread the test would have to wait for.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SystemTableProvider.registerAll();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Pairs alternate column name and value, and every value is stored as its String form, so
	 * put(uri, "repeat", 127) stores "127"; an odd number of arguments throws
	 * ArrayIndexOutOfBoundsException on the last name.
	 */
	private void put(Uri uri, Object... pairs) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			v.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		app.getContentResolver().insert(uri, v);
	}

	/**
	 * Writes an app row straight into the website database with its block flag at 0, so every app
	 * added here starts out allowed.
	 */
	private void putApp(String pkg, String name, int category, int classification) {
		ContentValues v = new ContentValues();
		v.put("packageName", pkg);
		v.put("appName", name);
		v.put("category", category);
		v.put("classification", classification);
		v.put("is_block", 0);
		ByteArrayOutputStream icon = new ByteArrayOutputStream();
		// A new ARGB_8888 bitmap is fully transparent, so each app gets a blank 48x48 PNG as its
		// stored icon.
		Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
		v.put("icon", icon.toByteArray());
		WebsiteDbAdapter.getInstance(app).insertApp(v);
	}

	/** Taps the view and follows the screen it starts. */
	private static Activity open(Activity from, View view) throws Exception {
		view.performClick();
		// The started screen is looked up from the activity that was tapped, with a limit of 5000.
		return AppHarness.next(from, 5000);
	}

	/** Runs the main looper until the load thread has filled the list, then saves the screen again. */
	private static void awaitList(Activity activity, BooleanSupplier loaded) throws Exception {
		// This is at most 250 rounds of 20 ms, about five seconds; idling the main looper each
		// round delivers whatever the load thread posted. If the list never fills, the screen is
		// still saved and the caller's assertions report the failure.
		for (int i = 0; i < 250 && !loaded.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AppHarness.save(activity, ShadowDialog.getShownDialogs().size());
	}

	/** Hands the service the event Android sends when Chrome's address bar shows the URL; the screen it started, or null. */
	private Intent visit(UrlMonitorService service, String url) throws Exception {
		// Builds the text-changed event from an EditText in the com.android.chrome package whose
		// text is the URL, which is the shape the service is handed.
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
		event.setPackageName("com.android.chrome");
		event.setClassName("android.widget.EditText");
		event.getText().add(url);
		service.onAccessibilityEvent(event);
		// The worker executor is private, so it is read by reflection; blocking on an empty task
		// submitted to it gives the check that the event handed the worker time to finish before
		// the started activity is read.
		Field worker = UrlMonitorService.class.getDeclaredField("worker");
		worker.setAccessible(true);
		((ExecutorService) worker.get(service)).submit(() -> { }).get();
		// getNextStartedActivity removes the intent it returns, so each visit sees only what its
		// own event started, or null if nothing was started.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Monitoring asks for the accessibility service, which checks each URL Chrome shows. */
	@Test
	public void browserUrlsAreCheckedThroughTheAccessibilityService() throws Exception {
		AppSettings.saveFreeTime(app, 30); // the trial the server grants (command 15)
		AppStartTest.install(shadowOf(app.getPackageManager()), "com.android.chrome", AppStartTest.icon(app),
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")));
		AppSettings.putBooleanPref(app, "url_browser_enable", false); // monitoring off, to be turned on
		Activity main = Robolectric.buildActivity(ParentControlActivity.class).setup().get();
		main.findViewById(R.id.monitor_row).performClick();
		// Clicking the row while monitoring is off shows a dialog, and this save is given one less
		// than the shown-dialog count.
		AppHarness.save(main, ShadowDialog.getShownDialogs().size() - 1);
		// Confirming the dialog must open the system accessibility settings, where the user turns
		// the service on.
		OnboardingTest.dialogButton(R.id.alert_positive);
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

		WebsiteDbAdapter db = WebsiteDbAdapter.getInstance(app);
		// The categories blocked for the child's age, as sign-in sets them (DbUpdateThread).
		db.syncBlockFlags(AppSettings.getTemporaryChildrenSex(app), AppSettings.getChildrenAge(app));
		// Flag 1 blocks the pattern; the later entry with flag 0 allows one, as the assertions
		// show.
		db.insertListEntry("*.blocked.example.org", 1);
		UrlMonitorService service = Robolectric.buildService(UrlMonitorService.class).create().get();
		Intent block = visit(service, "blocked.example.org/page");
		// A type extra of 1 marks the block screen for a blocked site; -1 would mean the extra is
		// missing.
		assertEquals(1, block.getIntExtra("type", -1));
		AppHarness.save(Robolectric.buildActivity(SiteBlockActivity.class, block).setup().get(),
				ShadowDialog.getShownDialogs().size());
		// news.example.com has categories 3 and 7, blocked at this age; games.example.com has 12.
		assertEquals(1, visit(service, "news.example.com").getIntExtra("type", -1));
		assertNull(visit(service, "games.example.com"));
		// A second visit to news.example.com must add no server request, so the category lookup
		// from the first visit is reused.
		int asked = server.requests.size();
		assertEquals(1, visit(service, "news.example.com").getIntExtra("type", -1));
		assertEquals(asked, server.requests.size());
		// An allow entry for *.news.example.com outweighs the category block, so a path under that
		// host gets no block screen.
		db.insertListEntry("*.news.example.com", 0);
		assertNull(visit(service, "news.example.com/sports"));
		// With website control turned off, even the listed blocked.example.org page starts
		// nothing.
		AppSettings.putBooleanPref(app, "website_control_button", false);
		assertNull(visit(service, "blocked.example.org/page"));
	}

	/** The start-up scan leaves Chrome allowed; a new app with an adaptive icon is listed and blocked. */
	@Test
	public void chromeStaysAllowedAndAnAdaptiveIconAppCanBeBlocked() throws Exception {
		AppSettings.saveFreeTime(app, 30);
		AppSettings.saveUsername(app, "dad@example.com");
		AppSettings.saveCoppaAgree(app, true);
		AppSettings.putBooleanPref(app, "block_new_app", false); // the rule for new apps: allow
		ShadowPackageManager spm = shadowOf(app.getPackageManager());
		AppStartTest.install(spm, "com.android.chrome", AppStartTest.icon(app),
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")));
		// run() is called directly instead of starting the thread, so the scan has finished before
		// the assertions read the database.
		new InitDataThread(app).run(); // the start-up scan, with Chrome installed
		WebsiteDbAdapter db = WebsiteDbAdapter.getInstance(app);
		assertTrue(db.hasPackage("com.android.chrome"));
		assertFalse(db.isAppBlocked("com.android.chrome", true));

		AppStartTest.install(spm, "com.example.kids", new AdaptiveIconDrawable(AppStartTest.icon(app),
				AppStartTest.icon(app)), null);
		// The receiver is called directly with a package URI, as the package-added broadcast would
		// deliver it.
		new AppReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.kids")));
		Activity main = Robolectric.buildActivity(ParentControlActivity.class).setup().get();
		Activity apps = open(main, main.findViewById(R.id.app_control_row));
		ExpandableListView list = (ExpandableListView) apps.findViewById(R.id.app_filter_listview);
		// Group 3, not rated, holds both.
		awaitList(apps, () -> list.getExpandableListAdapter().getChildrenCount(3) == 2);
		// The order of the two children is not fixed, so the first one decides which flat position
		// to click.
		AppInfo first = (AppInfo) list.getExpandableListAdapter().getChild(3, 0);
		list.expandGroup(3);
		// Only group 3 is expanded, so groups 0 to 2 take flat positions 0 to 2 and the group 3
		// header takes 3; the children sit at 4 and 5. If com.example.kids comes first, position 4
		// is clicked, otherwise 5.
		list.performItemClick(null, "com.example.kids".equals(first.packageName) ? 4 : 5, 0);
		// Idling lets the click's posted work, including any dialog it shows, finish before the
		// screen is saved and the block is checked.
		shadowOf(Looper.getMainLooper()).idle();
		AppHarness.save(apps, ShadowDialog.getShownDialogs().size());
		assertTrue(db.isAppBlocked("com.example.kids", false));
	}

	@Test
	public void protectionScreensFromDashboard() throws Exception {
		putApp("com.example.game", "Game", 1, 3);
		// The game row is expected alone in group 0 and the browser row alone in the browser list,
		// as the later counts assert.
		putApp("org.example.browser", "Browser", 987, 9);
		SystemTableProvider.putSamples(app, System.currentTimeMillis());
		// One blacklisted contact, which the blacklist screen must show as its single row.
		put(HistoryProvider.contactsBlackUri, "name", "Eve", "number", "13700003333");
		Activity main = Robolectric.buildActivity(ParentControlActivity.class).setup().get();

		// Robolectric's TabActivity and TabHost shadows only record the tabs: each tab's activity
		// is started here from the intent the app gave its tab, as the platform's TabHost does.
		SiteFilterActivity sites = (SiteFilterActivity) open(main, main.findViewById(R.id.website_row));
		// The tab order is type filter first, then two site lists that differ only by their "Type"
		// extra of 0, 1 and 2, which the loop checks against the index.
		Class<?>[] tabs = { TypeFilterListActivity.class, SiteFilterList.class, SiteFilterList.class };
		for (int i = 0; i < tabs.length; i++) {
			sites.getTabHost().setCurrentTab(i);
			TabHost.TabSpec spec = shadowOf(sites.getTabHost()).getCurrentTabSpec();
			Intent intent = shadowOf(spec).getContentAsIntent();
			assertEquals(tabs[i].getName(), intent.getComponent().getClassName());
			assertEquals(i, intent.getIntExtra("Type", -1));
			// Each tab's activity is built from the intent its tab carries, so it starts with the
			// same extras it would get on a device.
			Activity tab = Robolectric.buildActivity(tabs[i].asSubclass(Activity.class), intent).setup().get();
			AppHarness.save(tab, ShadowDialog.getShownDialogs().size());
		}

		Activity apps = open(main, main.findViewById(R.id.app_control_row));
		ExpandableListView appList = (ExpandableListView) apps.findViewById(R.id.app_filter_listview);
		// The list loads on another thread; the wait ends once group 0 has a row, and the
		// following assertion expects exactly one.
		awaitList(apps, () -> appList.getExpandableListAdapter().getChildrenCount(0) > 0);
		assertEquals(AppBlockListActivity.class, apps.getClass());
		assertEquals(1, appList.getExpandableListAdapter().getChildrenCount(0));
		Activity browsers = open(main, main.findViewById(R.id.app_browser_row));
		ListView browserList = (ListView) browsers.findViewById(R.id.listView);
		awaitList(browsers, () -> browserList.getAdapter() != null);
		assertEquals(AppBrowserListActivity.class, browsers.getClass());
		assertEquals(1, browserList.getAdapter().getCount());

		Activity blackList = open(main, main.findViewById(R.id.contacts_filter_row));
		assertEquals(BlackListActivity.class, blackList.getClass());
		assertEquals(1, ((ListView) blackList.findViewById(R.id.list)).getAdapter().getCount());
		// The add dialog's four sources, paired by index with the picker screen each must open.
		int[] sources = { R.id.callLog, R.id.sms, R.id.contract, R.id.manual };
		Class<?>[] pickers = { GetCallRecords.class, GetSmsRecords.class, AddContractBySearchBar.class,
				AddManully.class };
		for (int i = 0; i < sources.length; i++) {
			// The count is taken before the click, so only the first round's add dialog is saved,
			// with the count it had before it appeared.
			int dialogs = ShadowDialog.getShownDialogs().size();
			blackList.findViewById(R.id.btn_add).performClick();
			if (i == 0) {
				AppHarness.save(blackList, dialogs);
			}
			// The latest dialog is the add dialog that the click just opened.
			View source = ShadowDialog.getLatestDialog().findViewById(sources[i]);
			assertEquals(pickers[i], open(blackList, source).getClass());
		}

		Activity schedules = open(main, main.findViewById(R.id.schedule_row));
		assertEquals(AddScheduleTime.class,
				open(schedules, schedules.findViewById(R.id.btn_add_bowsertime)).getClass());

		long now = System.currentTimeMillis();
		// The rule runs from 30 minutes before to 30 minutes after now, with repeat 127 and type
		// 1, so the current moment falls inside it; with locking enabled, checkLock must start the
		// lock screen.
		put(HistoryProvider.scheduleUri, "startTime", now - 1800000, "endTime", now + 1800000, "repeat", 127,
				"type", 1);
		AppSettings.putBooleanPref(app, "pc_lock_enable", true);
		ScheduleManager.getInstance(app).checkLock();
		// The lock screen is started by checkLock rather than by a tap, so it is followed from the
		// dashboard.
		Activity lock = AppHarness.next(main, 5000);
		// LockActivity and UnlockActivity draw into views of their own, so these are read from
		// fields and written separately from the activity screens.
		View lockView = ScheduleLockTest.window(lock, "lockView");
		AppHarness.write(lockView, "LockActivity-window");
		Activity unlock = open(lock, lockView.findViewById(R.id.login));
		AppHarness.write(ScheduleLockTest.window(unlock, "unlockView"), "UnlockActivity-window");
		assertEquals(Arrays.asList(LockActivity.class, UnlockActivity.class),
				Arrays.asList(lock.getClass(), unlock.getClass()));
	}
}
