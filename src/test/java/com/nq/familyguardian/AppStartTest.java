/*
 * Drives the launcher screen ParentControlRoot under Robolectric and checks where it routes on a
 * first run, after a version upgrade, and on a retail install with or without a charged card and a
 * SIM. It also checks the one-time data seeding done by InitDataThread. Each test clears the app's
 * static state first, so the route depends only on the settings that test writes before it calls
 * start(). The seeding test installs fake packages into the shadow package manager and then runs
 * the seeding thread twice in a row. The second run must leave every table count as it was.
 */
package com.nq.familyguardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.db.WebsiteDbAdapter;
import com.nq.familyguardian.util.AppSettingKey;
import com.nq.familyguardian.util.SettingsHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * Robolectric gives each test a fresh application instance, and the AppSettings writes below
	 * go to its preferences.
	 */
	private ParentControl app;

	@Before
	public void setUp() throws Exception {
		// Static state is cleared first so a route picked by an earlier test cannot decide this
		// one.
		AppHarness.resetStatics();
		app = (ParentControl) RuntimeEnvironment.getApplication();
	}

	/** Launches the start screen and returns the class of the screen it routes to. */
	private Class<?> start() throws Exception {
		// setup() runs create, start and resume, and the root screen makes its routing decision
		// during those calls.
		Activity root = Robolectric.buildActivity(ParentControlRoot.class).setup().get();
		// Routing that is posted rather than done at once gets up to 5000 ms to produce its
		// intent.
		Intent next = AppHarness.nextIntent(root, 5000);
		// The root must finish itself after routing, so Back never returns to it.
		assertTrue(root.isFinishing());
		// The class name is turned back into a Class so tests can assertEquals it against screen
		// classes.
		return Class.forName(next.getComponent().getClassName());
	}

	@Test
	public void firstRunOpensGuideThenChildHome() throws Exception {
		// A fresh install shows the guide, and once the first-run flag is cleared the same launch
		// goes to ParentHomeActivity.
		assertEquals(ParentControlGuideDeclare.class, start());
		AppSettings.saveParentControlFirst(app, false);
		assertEquals(ParentHomeActivity.class, start());
	}

	@Test
	public void upgradeOpensGuideAgain() throws Exception {
		start();
		AppSettings.saveParentControlFirst(app, false);
		// Raising the installed versionCode to 2 after a first run makes the next launch count as
		// an upgrade: the guide appears again and 2 is stored as oldversionCode.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		assertEquals(ParentControlGuideDeclare.class, start());
		assertEquals(2, SettingsHolder.getInstance2(app).netqinPrefs.getInt(AppSettingKey.oldversionCode));
	}

	@Test
	public void retailWithoutCardThenNoSim() throws Exception {
		AppSettings.saveParentControlFirst(app, false);
		// With first run done and retail type set, a card that was never charged routes to
		// CardChargeActivity.
		AppSettings.saveRetailType(app, true);
		assertEquals(CardChargeActivity.class, start());
		AppSettings.saveCardSuccess(app, true);
		// After the card succeeds, an absent SIM is the next check and routes to the no-SIM
		// dialog.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals(ParentControlNoSimDialog.class, start());
	}

	/** Installs a launchable app with that icon, also resolving the given intent when not null. */
	static void install(ShadowPackageManager spm, String pkg, Drawable icon, Intent resolves) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionName = "1.0";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		// The installed package only becomes launchable through the ResolveInfo added below for
		// the MAIN/LAUNCHER intent.
		spm.installPackage(pi);
		spm.setUnbadgedApplicationIcon(pkg, icon);
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".Main";
		ri.activityInfo.applicationInfo = pi.applicationInfo;
		spm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
		// A browser is modelled by letting the same entry also resolve a VIEW intent for a web
		// URL.
		if (resolves != null) {
			spm.addResolveInfoForIntent(resolves, ri);
		}
	}

	/**
	 * A 4x4 ARGB bitmap is enough to give each fake app a non-null icon.
	 */
	static Drawable icon(ParentControl app) {
		return new BitmapDrawable(app.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
	}

	/**
	 * Counts the rows of a full query on the content provider and closes the cursor, so repeated
	 * counts leave no cursor open.
	 */
	private int count(Uri uri) {
		Cursor c = app.getContentResolver().query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void seedingFillsTablesOnce() throws Exception {
		ShadowPackageManager spm = shadowOf(app.getPackageManager());
		install(spm, "org.example.game", icon(app), null);
		install(spm, "org.example.browser", icon(app), new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")));
		WebsiteDbAdapter db = WebsiteDbAdapter.getInstance(app);
		// run() is called directly instead of start(), so seeding completes on the test thread
		// before any assertion.
		new InitDataThread(app).run();
		int sites = db.getRowCount("WebsiteFilter");
		int categories = count(HistoryProvider.appCateUri);
		assertTrue(sites > 0 && categories > 0);
		assertTrue(app.getFileStreamPath("block.html").length() > 0 && app.getFileStreamPath("busybox").length() > 0);
		// Two rows are expected, one for each installed launcher app.
		assertEquals(2, db.getRowCount("PCADetailName"));
		// Only the package that also resolves the web VIEW intent is blocked by default, and
		// HistoryProvider lists it as a browser.
		assertTrue(db.isAppBlocked("org.example.browser", true));
		assertTrue(!db.isAppBlocked("org.example.game", true));
		assertTrue(HistoryProvider.getBrowserPackages(app).contains("org.example.browser"));

		// The second run must change nothing: the counts taken after the first run have to match.
		new InitDataThread(app).run();
		assertEquals(sites, db.getRowCount("WebsiteFilter"));
		assertEquals(2, db.getRowCount("PCADetailName"));
		assertEquals(categories, count(HistoryProvider.appCateUri));
	}
}
