/*
 * Application subclass that prepares the app's local data and files at process start. onCreate
 * publishes the instance through synchronized static accessors, stores itself in context, kills
 * other processes under this uid, resets lock and emergency preferences, and starts
 * InitDataThread. The package-private final methods copy raw resources and assets into the private
 * files directory and make them executable through runShellCommands. They also seed
 * HistoryProvider and WebsiteDbAdapter from line-based raw resources and catalogue installed
 * launcher apps. Those methods read the context field, so they work only after onCreate has set
 * it.
 */
package com.nq.familyguardian;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.db.WebsiteDbAdapter;
import com.nq.familyguardian.monitor2.ScheduleManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ParentControl extends Application {


	public static int ruleMode = 1;
	/**
	 * Null until onCreate calls setInstance. Both accessors synchronize on the class, so a reader
	 * on another thread sees the stored value.
	 */
	private static Application instance = null;
	/**
	 * Assigned in onCreate. The init methods dereference it, so calling them earlier throws
	 * NullPointerException.
	 */
	Context context;

	/**
	 * Starts one "sh" process with stderr merged into stdout, writes each command followed by a
	 * newline, and returns the shell's exit status from waitFor. It returns -1 on
	 * NumberFormatException and 255 on any other exception. The process output is never read.
	 */
	public static int runShellCommands(String... cmds) {
		int ret = 255;
		Process process = null;
		DataOutputStream dataOut = null;
		try {
			ProcessBuilder builder = new ProcessBuilder().command("sh")
					.redirectErrorStream(true);

			process = builder.start();
			dataOut = new DataOutputStream(process.getOutputStream());
			for (String s : cmds) {
				dataOut.writeBytes(s + "\n");
			}
			// The explicit exit ends the shell; stdin is closed only after waitFor, so without
			// this line waitFor would block.
			dataOut.writeBytes("exit\n");
			dataOut.flush();
			ret = process.waitFor();
			dataOut.close();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			ret = -1;
		} catch (IOException e) {
			e.printStackTrace();
			ret = 255;
		} catch (Exception e) {
			e.printStackTrace();
			ret = 255;
		} finally {
			// Runs on success as well as on failure, so no shell process is left behind.
			if (process != null) {
				process.destroy();
			}
		}
		return ret;
	}

	public synchronized static Application getInstance() {
		return instance;
	}

	public synchronized static void setInstance(Application mc_instance) {
		instance = mc_instance;
	}

	/**
	 * Copies the asset of the same name into getFileStreamPath and then runs chmod 755 so it can
	 * be executed. createNewFile returns true only when the file did not exist yet, and that value
	 * is passed to Logger.setEnabled. FileOutputStream truncates an existing file, so the copy
	 * overwrites it either way.
	 */
	private void copyAssetToFiles(String file) {
		File target = getFileStreamPath(file);
		FileOutputStream outStream = null;
		InputStream inputStream = null;
		try {
			Logger.setEnabled(target.createNewFile());
			outStream = new FileOutputStream(target);
			AssetManager am = getResources().getAssets();
			inputStream = am.open(file);
			int length = inputStream.available();
			byte[] file_byte = new byte[length];
			inputStream.read(file_byte);
			inputStream.close();
			outStream.write(file_byte);
			outStream.close();
			runShellCommands("chmod 755 " + target.getPath());
		} catch (Exception e) {
			// On success both streams were already closed inside the try. This path closes
			// whichever ones were opened before the failure.
			e.printStackTrace();
			try {
				if (inputStream != null)
					inputStream.close();
				if (outStream != null)
					outStream.close();
			} catch (IOException closeError) {

				closeError.printStackTrace();
			}
		}
	}

	/**
	 * Same copy-and-chmod sequence as copyAssetToFiles, but the source is the raw resource
	 * resourceId and the target is the given file name.
	 */
	private void copyRawToFiles(String file, int resourceId) {
		File target = getFileStreamPath(file);
		FileOutputStream outStream = null;
		InputStream inputStream = null;
		try {
			Logger.setEnabled(target.createNewFile());
			outStream = new FileOutputStream(target);// savedfile
			inputStream = getResources().openRawResource(resourceId);
			int length = inputStream.available();
			byte[] file_byte = new byte[length];
			inputStream.read(file_byte);
			inputStream.close();
			outStream.write(file_byte);
			outStream.close();
			runShellCommands("chmod 755 " + target.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (inputStream != null)
					inputStream.close();
				if (outStream != null)
					outStream.close();
			} catch (IOException closeError) {

				closeError.printStackTrace();
			}
		}
	}

	final void copyRawResources() {
		// ids and files are parallel arrays: ids[i] is written to files[i]. The loop is bounded by
		// ids.length, so both arrays must keep the same length and order.
		int[] ids = new int[] { R.raw.blank, R.raw.block, R.raw.blockk,
				R.raw.fg_nq, R.raw.nq_fy, R.raw.redirectt, R.raw.web_fliter };
		String[] files = new String[] { "blank.html", "block.html",
				"blockk.css", "fg_nq.gif", "nq_fy.gif", "redirectt.js",
				"web_fliter.png" };
		for (int i = 0; i < ids.length; i++) {
			copyRawToFiles(files[i], ids[i]);
		}
	}

	/**
	 * Maps a split line to insertWebsite(field1, field2, int field0, int field3, int field4). For
	 * example, "3,a,b,1,0" gives insertWebsite("a", "b", 3, 1, 0). Fewer than five fields throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
	 */
	private void insertWebsiteRule(String[] lineVal) {
		WebsiteDbAdapter.getInstance(this).insertWebsite(lineVal[1],
				lineVal[2], Integer.parseInt(lineVal[0]),
				Integer.parseInt(lineVal[3]), Integer.parseInt(lineVal[4]));
	}

	/**
	 * Installs the two bundled executables into the files directory through copyAssetToFiles.
	 */
	final void copyBinaries() {
		copyAssetToFiles("busybox");
		copyAssetToFiles("supervisor");
	}

	/**
	 * Seeds the browser table only when it is empty. Any row at all returns early, and the finally
	 * block still closes the cursor on that path. A null cursor or an SQLiteException falls
	 * through and seeds the table.
	 */
	final void initBowserUrls() {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					HistoryProvider.browserUri, null, null,
					null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					return;
				}
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		InputStream input;
		try {
			input = context.getResources().openRawResource(R.raw.bowsers_url);
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(input));
			String line;
			// Each line becomes one row exactly as read, with no trimming or duplicate check, so
			// an empty line inserts an empty package name.
			while ((line = reader.readLine()) != null) {
				ContentValues values = new ContentValues();
				values.put("packagename", line);
				context.getContentResolver().insert(HistoryProvider.browserUri,
						values);
			}
			input.close();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Has no emptiness check, so every call inserts all rules again. Only lines containing a comma
	 * are parsed. The exceptions from insertWebsiteRule are not caught here, and the log line is
	 * written even after an IOException.
	 */
	final void initWebsiteCategories() {
		InputStream input;
		try {
			input = context.getResources().openRawResource(R.raw.files_url);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					input));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.contains(",")) {
					String[] lineVal = line.split(",");
					insertWebsiteRule(lineVal);
				}
			}
			reader.close();
			input.close();
		} catch (IOException e) {
			e.printStackTrace();

		}
		LogFileUtil.writeLog(context, "init website cate finish!");
	}

	final void initAppCategories() {
		InputStream input;
		try {
			input = context.getResources().openRawResource(R.raw.app_category);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					input));
			String line;
			while ((line = reader.readLine()) != null) {
				// Fields 0 to 2 become cateid, chName and enName, and any later fields are
				// ignored. A line with fewer than three fields throws
				// ArrayIndexOutOfBoundsException.
				if (line.contains(",")) {
					String[] lineVal = line.split(",");
					ContentValues values = new ContentValues();
					values.put("cateid", lineVal[0]);
					values.put("chName", lineVal[1]);
					values.put("enName", lineVal[2]);
					context.getContentResolver().insert(HistoryProvider.appCateUri,
							values);
				}
			}
			reader.close();
			input.close();
		} catch (IOException e) {
			e.printStackTrace();

		}
		LogFileUtil.writeLog(context, "initAppCateDb finish!");
	}

	/**
	 * Builds three package lists first: apps with a launcher activity, apps that handle an http
	 * view intent, and the stored browser list. It then filters the installed packages against
	 * them and inserts one app row per surviving package through WebsiteDbAdapter.insertApp.
	 */
	final void initInstalledApps() {
		final List<PackageInfo> installedPackages = getPackageManager()
				.getInstalledPackages(0);
		PackageInfo pi = new PackageInfo();
		String packageName;
		String appName;
		String version;
		int versionCode;
		int frequency;
		int time;
		boolean appType;
		Drawable icon = null;
		int is_block;
		int category;
		int classification;
		final PackageManager packageManager = getPackageManager();
		final int PKGS_COUNT = installedPackages.size();
		WebsiteDbAdapter websiteDbAdapter = WebsiteDbAdapter
				.getInstance(context);

		final Intent main = new Intent(Intent.ACTION_MAIN, null);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		ArrayList<String> launcherPackages = new ArrayList<String>();
		List<ResolveInfo> launchers = context.getPackageManager()
				.queryIntentActivities(main, 0);
		for (int i = 0; i < launchers.size(); i++)
			launcherPackages.add(launchers.get(i).activityInfo.applicationInfo.packageName);

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		ArrayList<String> bowsers = new ArrayList<String>();
		// Resolving a view intent for an http URL finds the apps that can open web links, and
		// these are treated as browsers. MATCH_DEFAULT_ONLY keeps only activities that accept the
		// default category.
		intent.setData(Uri.parse("http://www.google.com"));
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo resolveInfo : list) {
			Logger.logInfo("browser", "ParentControl.java:  "
					+ resolveInfo.activityInfo.packageName);
			if (resolveInfo.activityInfo.packageName.equalsIgnoreCase("com.taobao.taobao")) {
				continue;
			}
			bowsers.add(resolveInfo.activityInfo.packageName);
		}
		ArrayList<String> blocked = HistoryProvider.getBrowserPackages(this);
		try {
			for (int i = 0; i < PKGS_COUNT; i++) {
				pi = installedPackages.get(i);
				packageName = pi.packageName;
				// This and the following checks skip the core platform package, the Latin
				// keyboard, Google services framework, this app itself, the stock launcher and
				// com.android packages whose names contain "phone".
				if (packageName.equals("android")) {
					continue;
				}
				if (packageName.equals("com.android.inputmethod.latin")) {
					continue;
				}
				if (packageName.equals("com.google.android.gsf")) {
					continue;
				}
				if (packageName.equals(getPackageName())) {
					continue;
				}

				if ("com.android.launcher"
						.equalsIgnoreCase(packageName)) {
					continue;
				}

				if (packageName.startsWith("com.android")
						&& packageName.contains("phone")) {
					continue;
				}

				// Anything without a launcher activity is skipped too, so only user-launchable
				// apps get a row.
				if (!launcherPackages.contains(packageName)) {
					continue;
				}

				boolean isWhitelist = CommonUtils
						.isPackageInList(context, packageName);

				// A browser not on the whitelist is blocked with category 987 and is also inserted
				// into HistoryProvider.browserUri. A package already in the blocked list gets the same
				// flags without that insert. Everything else starts unblocked with category 0. All
				// three branches use classification 9 and frequency 0.
				if (bowsers.contains(packageName) && !isWhitelist) {
					is_block = 1;
					frequency = 0;
					category = 987;
					classification = 9;
					ContentValues values = new ContentValues();
					values.put("packagename", packageName);
					context.getContentResolver().insert(
							HistoryProvider.browserUri, values);
				} else if (blocked.contains(packageName)) {
					is_block = 1;
					frequency = 0;
					category = 987;
					classification = 9;
				} else {
					is_block = 0;
					frequency = 0;
					category = 0;
					classification = 9;
				}

				version = pi.versionName;
				versionCode = pi.versionCode;
				time = 0;
				// NameNotFoundException is caught outside the loop, so one failed lookup stops the
				// processing of every package after it.
				ApplicationInfo applicationInfo = packageManager
						.getApplicationInfo(packageName,
								PackageManager.GET_META_DATA);
				appName = getPackageManager()
						.getApplicationLabel(applicationInfo).toString();
				// True when the package has the system flag.
				appType = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
				if (pi.applicationInfo != null
						&& pi.applicationInfo.loadIcon(getPackageManager()) != null) {
					icon = installedPackages.get(i).applicationInfo
							.loadIcon(getPackageManager());
				}

				ContentValues values = new ContentValues();
				values.put("appName", appName);
				values.put("version", version);
				values.put("versionCode", versionCode);
				values.put("packageName", packageName);
				values.put("time", time);
				values.put("appType", appType);
				values.put("frequency", frequency);
				values.put("is_block", is_block);
				// If PNG conversion fails, the package gets no row at all. A browser row inserted
				// earlier for it stays in place.
				if (icon != null) {
					byte[] icons = CommonUtils.drawableToPng(icon);
					if (icons == null) {
						continue;
					}
					values.put("icon", icons);
				}
				values.put("category", category);
				values.put("classification", classification);
				values.put("installpath", pi.applicationInfo.publicSourceDir);
				values.put("is_delete", 0);
				websiteDbAdapter.insertApp(values);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		LogFileUtil.writeLog(context,"init all app finish!");
	}

	// Kills other processes running under this app's uid, found through hidden Process methods.
	@SuppressWarnings("rawtypes")
	private void killSameUidProcesses() {
		int pid_self = android.os.Process.myPid();
		int uid_self = android.os.Process.myUid();
		int[] pids = null;
		int uid = -1;
		android.os.Process all = new android.os.Process();
		try {
			Class cls[] = new Class[2];
			cls[0] = java.lang.String.class;
			cls[1] = int[].class;
			// getPids is called with "/proc" and null as the reuse array. If any reflection step
			// fails, pids stays null and nothing is killed.
			Method fInvokeMethod = android.os.Process.class.getDeclaredMethod(
					"getPids", cls);
			fInvokeMethod.setAccessible(true);
			Object pArgs[] = new Object[2];
			pArgs[0] = new String("/proc");
			pArgs[1] = null;
			Object func_result = fInvokeMethod.invoke(all, pArgs);
			if (func_result instanceof int[])
				pids = (int[]) func_result;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		if (pids != null) {
			for (int pid_temp : pids) {
				try {
					Method fInvokeMethod = android.os.Process.class
							.getDeclaredMethod("getUidForPid",
									new Class[] { Integer.TYPE });
					fInvokeMethod.setAccessible(true);
					Object func_result = fInvokeMethod.invoke(all,
							new Object[] { new Integer(pid_temp) });
					if (func_result instanceof Integer)
						uid = ((Integer) func_result).intValue();
				} catch (NoSuchMethodException e) {
					uid = -1;
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					uid = -1;
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					uid = -1;
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					uid = -1;
					e.printStackTrace();
				}
				// A process is killed only when the uid lookup succeeded, the pid is not this
				// process, and the uid matches. For example, with own pid 100 and uid 10050, pid
				// 200 with uid 10050 is killed, while pid 100 and pid 300 with uid 1000 are not.
				if (uid != -1
						&& (pid_self != pid_temp && uid_self == uid)) {
					android.os.Process.killProcess(pid_temp);
				}
			}
		}
	}

	/**
	 * setInstance and context come first so the later steps and the init thread can use them.
	 * Leftover processes of this uid are killed before the preferences are reset. At every start
	 * the lock is saved as false, pc_lock_enable as true and emergency status as false.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		setInstance(this);
		context = this;
		Logger.logInfo("test", "Application onCreate");
		killSameUidProcesses();
		AppSettings.saveIsLock(ParentControl.this, false);
		AppSettings.putBooleanPref(context,
				"pc_lock_enable", true);
		Logger.logInfo("test", "ParentControl setInEmergency to false!");
		AppSettings.saveEmergencyStatus(context, false);
		// On this one model the SMS package name used by ScheduleManager is replaced.
		if (Build.MODEL.equals("XT881")) {
			ScheduleManager.smsPackage = "com.motorola.messaging";
		}
		// The remaining initialization runs on a separate thread, so onCreate returns without
		// waiting for it.
		Thread initThread = new InitDataThread(this);
		initThread.start();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
