package com.nq.familyguardian;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.nq.familyguardian.db.WebsiteDbAdapter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.ReplacementServer;

/**
 * Test helper: follows the screens an activity starts and saves a PNG of each under
 * <build dir>/screens (needs @GraphicsMode(NATIVE) for real pixels), and clears the process-wide
 * caches a new Robolectric Application must not inherit.
 */
public class AppHarness {

	private static int count;

	/** Waits for the next activity the app starts, then builds and saves it; null when none comes. */
	public static Activity next(Activity from, long timeoutMillis) throws Exception {
		Intent intent = nextIntent(from, timeoutMillis);
		if (intent == null) {
			return null;
		}
		Class<?> cls = Class.forName(intent.getComponent().getClassName());
		int dialogs = ShadowDialog.getShownDialogs().size();
		Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		save(activity, dialogs);
		return activity;
	}

	/**
	 * Runs the main looper until an explicit intent for an activity is started (background threads
	 * such as StartupChecker may post it later); null after the timeout.
	 */
	public static Intent nextIntent(Activity from, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(from).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null) {
				return intent;
			}
			if (intent == null) {
				Thread.sleep(20);
			}
		}
		return null;
	}

	/** Saves the activity's window, then each dialog shown since dialogsBefore, as PNGs. */
	public static void save(Activity activity, int dialogsBefore) throws Exception {
		String name = activity.getClass().getSimpleName();
		System.out.println("screen: " + name);
		write(activity.getWindow().getDecorView(), name);
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogsBefore; i < dialogs.size(); i++) {
			write(dialogs.get(i).getWindow().getDecorView(), name + "-dialog");
		}
	}

	static void write(View view, String name) throws Exception {
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			DisplayMetrics dm = view.getResources().getDisplayMetrics();
			view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("buildDir", "target"), "screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++count, name));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  saved " + file.getPath());
	}

	/** Runs the main looper until the condition holds (replies arrive on background threads); fails after 30 s. */
	public static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Each test's start: resetStatics, then a replacement server that the app's server setting points at. */
	public static ReplacementServer startServer() throws Exception {
		resetStatics();
		ReplacementServer server = ReplacementServer.start();
		server.pointAppAt();
		return server;
	}

	/** Waits for the Application's seeding thread to finish. */
	public static void awaitSeeding() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof InitDataThread) {
				t.join(60000);
			}
		}
	}

	/**
	 * Waits for seeding, then drops (and closes) the static preference and database caches and the
	 * singletons, so the next calls bind to the current Application, and clears the screens'
	 * once-per-process flags.
	 */
	public static void resetStatics() throws Exception {
		awaitSeeding();
		clear("com.nq.familyguardian.PreferenceStore", "defaultPrefs", "pcPrefs");
		clear("com.nq.familyguardian.util.SettingsHolder", "instance");
		clear("com.nq.familyguardian.db.WebsiteDbAdapter", "instance");
		clear("com.nq.familyguardian.db.UrlCategoryDb", "instance");
		clear("com.nq.familyguardian.request.RequestManager", "instance");
		clear("com.nq.familyguardian.monitor.AppMonitor", "instance");
		clear("com.nq.familyguardian.monitor2.ScheduleManager", "instance");
		ParentControlActivity.initialized = false;
		ParentsControlContactAccountCreate.accountCreated = false;
		Field loggedIn = ParentsControlSignIn.class.getDeclaredField("loggedIn");
		loggedIn.setAccessible(true);
		loggedIn.setBoolean(null, false);
	}

	private static void clear(String className, String... fields) throws Exception {
		for (String name : fields) {
			Field f = Class.forName(className).getDeclaredField(name);
			f.setAccessible(true);
			Object old = f.get(null);
			f.set(null, null);
			if (old instanceof SQLiteOpenHelper) {
				((SQLiteOpenHelper) old).close();
			} else if (old instanceof WebsiteDbAdapter) {
				Field db = WebsiteDbAdapter.class.getDeclaredField("database");
				db.setAccessible(true);
				((SQLiteDatabase) db.get(old)).close();
			}
		}
	}
}
