/*
 * A singleton whose polling loop runs on the main looper: start posts an AppCheckRunnable, which
 * calls check and then scheduleNext, which posts it again after INTERVAL while running is set.
 * check reads the foreground app, then tries in order the app and browser blocks, the schedules
 * and the uninstall gates, stopping at the first that starts a screen. foregroundPackage and
 * foregroundClass carry the reading between steps and keep their last values when nothing new is
 * read.
 */
package com.nq.familyguardian.monitor;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.ParentsControlUninstallProtection;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.db.WebsiteDbAdapter;
import com.nq.familyguardian.monitor2.ScheduleManager;
import com.nq.familyguardian.sitefilter.SiteBlockActivity;
import com.nq.familyguardian.sitefilter.URLTimeLimitSetting;

import java.util.List;

/**
 * Foreground-app watcher hosted by MainService. Once a second it reads the app in front (usage
 * events, or the top task before API 22) and starts the screen that app calls for: the block
 * notice for a blocked app or browser, the parent-password gate over system Settings, and the
 * uninstall protection for the uninstall dialog and the app-details page. Each pass also runs the
 * schedules' lock check.
 */
public class AppMonitor {

	private static final long INTERVAL = 1000L;
	private static final String SETTINGS_PACKAGE = "com.android.settings";

	private static AppMonitor instance;

	private final Context context;
	/**
	 * Every pass runs on the main thread, so the fields below are touched from that one thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable checker = new AppCheckRunnable(this);
	/**
	 * Stops start from posting a second checker, which would double the pass rate.
	 */
	private boolean running;

	String foregroundPackage = "";
	String foregroundClass = "";
	/** The last app in front other than this one; the Settings gate acts only when it changes. */
	private String lastForeignPackage = "";

	private AppMonitor(Context context) {
		this.context = context;
	}

	public static synchronized AppMonitor getInstance(Context context) {
		if (instance == null) {
			instance = new AppMonitor(context.getApplicationContext());
		}
		return instance;
	}

	public void start() {
		if (!running) {
			running = true;
			handler.post(checker);
		}
	}

	/** Stops watching; MainService starts it again on its next start. */
	public void clearListeners() {
		running = false;
		// removeCallbacks drops the pass already queued, and running false keeps scheduleNext from
		// posting another.
		handler.removeCallbacks(checker);
	}

	final void scheduleNext() {
		if (running) {
			handler.postDelayed(checker, INTERVAL);
		}
	}

	public void killPackage(String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		am.killBackgroundProcesses(packageName);
	}

	private void readForeground() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
			long now = System.currentTimeMillis();
			// Events from the last 60 seconds up to INTERVAL ahead are scanned and the last
			// MOVE_TO_FOREGROUND wins; with none in that window the previous package and class
			// stay.
			UsageEvents events = usm.queryEvents(now - 60000L, now + INTERVAL);
			UsageEvents.Event event = new UsageEvents.Event();
			while (events != null && events.hasNextEvent()) {
				events.getNextEvent(event);
				if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
					foregroundPackage = event.getPackageName();
					// A null class name becomes "null", so the contains checks in check never
					// throw.
					foregroundClass = String.valueOf(event.getClassName());
				}
			}
		} else {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Before API 22 the top activity of the first running task is the app in front.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
				foregroundPackage = tasks.get(0).topActivity.getPackageName();
				foregroundClass = tasks.get(0).topActivity.getClassName();
			}
		}
	}

	final void check() {
		if (AppSettings.isPrefEnabled(context, "schedule_time_button")) {
			ScheduleManager.getInstance(context).checkLock();
		}
		readForeground();
		String pkg = foregroundPackage;
		// Nothing is decided while no app is known or this app is in front; lastForeignPackage is
		// left alone, so going from one of this app's screens back to the same app does not count
		// as a change.
		if (pkg.length() == 0 || pkg.equals(context.getPackageName())) {
			return;
		}
		boolean changed = !pkg.equals(lastForeignPackage);
		lastForeignPackage = pkg;
		// While an uninstall is requested through the protection screen, no block or gate starts,
		// though lastForeignPackage keeps tracking.
		if (ParentsControlUninstallProtection.uninstallRequested) {
			return;
		}
		WebsiteDbAdapter db = WebsiteDbAdapter.getInstance(context);
		// A blocked app or browser is covered each time it is found in front.
		if (AppSettings.isPrefEnabled(context, "app_software_control_button") && db.isAppBlocked(pkg, false)) {
			// Type 2 is the same app block type blockTypeNow returns; block_from 0 marks list
			// blocks, 1 the schedule ones below.
			showBlock(2, 0);
			return;
		}
		// isAppBlocked with true is the browser check, and a matching browser gets type 0.
		if (AppSettings.isPrefEnabled(context, "website_control_button") && db.isAppBlocked(pkg, true)) {
			showBlock(0, 0);
			return;
		}
		// -1 when the schedule switch is off, the same as no rule covering now; otherwise
		// blockTypeNow's 2, 3 or 4.
		int scheduled = AppSettings.isPrefEnabled(context, "schedule_time_button")
				? ScheduleManager.getInstance(context).blockTypeNow(pkg) : -1;
		if (scheduled >= 0) {
			showBlock(scheduled, 1);
			return;
		}
		// The uninstall gates ask whenever their page is in front; the Settings gate once each time
		// Settings comes to the front.
		if (!AppSettings.isPrefEnabled(context, "uninstall_protect_button_setting")) {
			return;
		}
		// The installer's uninstall screen gets type 0 and an app details page in Settings type 1;
		// both match by substring, so any class name containing those words counts.
		if (pkg.contains("packageinstaller") && foregroundClass.contains("Uninstall")) {
			showUninstallProtection(0);
		} else if (SETTINGS_PACKAGE.equals(pkg)
				&& (foregroundClass.contains("AppDetails") || foregroundClass.contains("AppInfo"))) {
			showUninstallProtection(1);
		} else if (changed && SETTINGS_PACKAGE.equals(pkg)) {
			Intent intent = new Intent(context, URLTimeLimitSetting.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			context.startActivity(intent);
		}
	}

	private void showBlock(int type, int blockFrom) {
		Logger.logInfo("AppMonitor", "block " + foregroundPackage + " type " + type);
		// type and block_from tell SiteBlockActivity which notice to show.
		Intent intent = SiteBlockActivity.newIntent(context);
		intent.putExtra("type", type);
		intent.putExtra("block_from", blockFrom);
		context.startActivity(intent);
	}

	private void showUninstallProtection(int uninstallType) {
		Intent intent = ParentsControlUninstallProtection.createIntent(context);
		// uninstall_type 0 is the installer dialog, 1 the app details page.
		intent.putExtra("uninstall_type", uninstallType);
		context.startActivity(intent);
	}
}
