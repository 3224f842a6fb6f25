/*
 * Reacts to system broadcasts and, behind consent and account-binding checks, starts background
 * services. A private cloud action refreshes app categories. Boot can start the upload schedule or
 * MainService, and network changes run pending uploads and syncs. Installs and removals update the
 * app table, request a cloud refresh and start MainService, and every other handled broadcast only
 * starts MainService.
 */
package com.nq.familyguardian.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import com.alvotec.NetworkUtils;
import com.nq.familyguardian.R;
import com.nq.familyguardian.apkxml.ApplicationCloudUpdater;
import com.nq.familyguardian.apkxml.CloudHandler;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.common.MemberInfo;
import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.db.WebsiteDbAdapter;
import com.nq.familyguardian.service.MainService;
import com.nq.familyguardian.service.SyncService;
import com.nq.familyguardian.service.UploadService;
import com.nq.familyguardian.util.NotificationHelper;
import com.nq.familyguardian.util.UpdatePrefs;

public class AppReceiver extends BroadcastReceiver {

	/**
	 * A newly installed app joins the app table unclassified (9), blocked when the new-app rule
	 * (block_new_app) says so, and the list of new apps; then the cloud is asked for categories.
	 */
	private void addNewApp(Context context, String packageName) {
		// An app already in the table is not inserted again, but the cloud refresh at the end is
		// still sent.
		WebsiteDbAdapter db = WebsiteDbAdapter.getInstance(context);
		if (!db.hasPackage(packageName)) {
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(packageName, 0);
				ContentValues values = new ContentValues();
				values.put("appName", pm.getApplicationLabel(pi.applicationInfo).toString());
				values.put("version", pi.versionName);
				values.put("versionCode", pi.versionCode);
				values.put("packageName", packageName);
				// Usage time and frequency start at zero for a new row.
				values.put("time", 0);
				values.put("appType", (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0);
				values.put("frequency", 0);
				values.put("is_block", AppSettings.getBooleanValue(context, "block_new_app") ? 1 : 0);
				byte[] icon = CommonUtils.drawableToPng(pi.applicationInfo.loadIcon(pm));
				// Left out like the start-up scan does: the app lists need an icon for each row.
				if (icon == null) {
					return;
				}
				values.put("icon", icon);
				values.put("category", 0);
				values.put("classification", 9);
				values.put("installpath", pi.applicationInfo.publicSourceDir);
				values.put("is_delete", 0);
				db.insertApp(values);
				// Records the package in the cloud temp entries before the refresh is requested.
				AppSettings.saveCloudTempEntry(context, packageName, true);
			} catch (PackageManager.NameNotFoundException e) {
				Logger.logWarning("test", "added package not found: " + packageName);
			}
		}
		sendCloudUpdate(context);
	}

	/**
	 * Broadcasts the cloud action, limited to this app's package; onReceive handles that action in
	 * its first branch by starting the category sync.
	 */
	private void sendCloudUpdate(Context context) {
		Intent cloud = new Intent("com.netqin.control.app.cloud");
		cloud.setPackage(context.getPackageName());
		context.sendBroadcast(cloud);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.netqin.control.app.cloud".equals(action)) {
			// The category sync for all apps runs here, without the consent and binding checks
			// applied below.
			ApplicationCloudUpdater updater = new ApplicationCloudUpdater(context);
			updater.startSync(CloudHandler.GET_CATE_APP_ALL);
		} else {

			// When consent is given and the child is not deleted but access is not allowed, boot
			// only starts the upload schedule; the access check below then fails, so nothing else
			// runs.
			if (Intent.ACTION_BOOT_COMPLETED.equals(action) && AppSettings.isCoppaAgree(context) && !AppSettings.isChildDeleted(context)
					&& !AppSettings.isAccessAllowed(context)) {
				Logger.logWarning("test", "开启轮训");

				Intent uploadIntent = new Intent(context, UploadService.class);
				uploadIntent.setAction("com.netqin.control.ScheduleService.startSchedule");
				context.startService(uploadIntent);
			}
			// True when no account is bound, that is, uid is "0" and the username is empty.
			boolean childBoundFlag = (MemberInfo.getUid(context).equals("0") && AppSettings.getUsername(context).equals(""));
			// Everything below needs a bound account, the parent control switch on, no exit state,
			// access allowed, consent given and the child not deleted; otherwise the broadcast is
			// only logged.
			if (!childBoundFlag && AppSettings.isParentControlButton(context) && !UpdatePrefs.getExitState(context) && AppSettings.isAccessAllowed(context.getApplicationContext()) &&
					AppSettings.isCoppaAgree(context) && !AppSettings.isChildDeleted(context)) {

				if (Intent.ACTION_BOOT_COMPLETED.equals(action) && AppSettings.isPrefEnabled(context, "boot_since_launch_of")) {

					// Ages 8 and 4 always show the running notification with the first boolean
					// flag set to true, while other ages take that flag from the status_bar_icon
					// pref; all of them use notification id 111.
					if (AppSettings.getChildrenAge(context) == 8 || AppSettings.getChildrenAge(context) == 4) {
						NotificationHelper.showNotification(context, context.getString(R.string.pc_ap_is_running), true, true, 111);
					} else {
						if (AppSettings.isPrefEnabled(context, "status_bar_icon")) {
							NotificationHelper.showNotification(context, context.getString(R.string.pc_ap_is_running), true, true,
									111);
						} else {
							NotificationHelper.showNotification(context, context.getString(R.string.pc_ap_is_running), false, true,
									111);
						}
					}
					Intent mainservice = new Intent(context, MainService.class);
					context.startService(mainservice);
				} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
					Logger.logWarning("test", "开机自启关闭,开启轮训");


				}

				if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					Logger.logInfo("test", "Network changed!");
					// Pending uploads and syncs wait for a connection; pc_need_upload and
					// pc_need_sync mark them, and each one starts its own service action.
					if (NetworkUtils.isNetworkAvailable(context)) {
						boolean needupload = AppSettings.getBooleanPref(context, "pc_need_upload");
						if (needupload) {
							LogFileUtil.writeLog(context, "need upload!do it now!");

							Intent uploadIntent = new Intent(context, UploadService.class);
							uploadIntent.putExtra("need_location", true);
							uploadIntent.setAction("com.netqin.control.ScheduleService.uploadSchedule");
							context.startService(uploadIntent);
						}

						boolean needSync = AppSettings.getBooleanPref(context, "pc_need_sync");
						if (needSync) {
							Logger.logInfo("test", "need sync!do it now");
							LogFileUtil.writeLog(context, "need sync!do it now!");
							Intent syncIntent = new Intent(context, SyncService.class);
							syncIntent.setAction("com.netqin.control.ScheduleService.checkSync");
							context.startService(syncIntent);
						}
					}
				}
				// Package changes stop here, so none of the branches below run for them.
				if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
					final String packageName = intent.getData().getSchemeSpecificPart();
					Logger.logWarning("change", packageName);
				} else {

					if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
						// an app installed again after its removal is listed again, with its block choice
						if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
							WebsiteDbAdapter.getInstance(context).setAppDeleted(intent.getData().getSchemeSpecificPart(), 0, 0);
						}
						// This also runs on updates; addNewApp then skips the insert for a package
						// already in the table.
						addNewApp(context, intent.getData().getSchemeSpecificPart());
						Intent mainservice = new Intent(context, MainService.class);
						context.startService(mainservice);
					}

					if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
						// A removal that is part of an update keeps the row listed; only a real
						// uninstall is marked deleted with the current time.
						if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
							WebsiteDbAdapter.getInstance(context).setAppDeleted(intent.getData().getSchemeSpecificPart(), 1,
									System.currentTimeMillis());
						}
						sendCloudUpdate(context);
						Intent mainservice = new Intent(context, MainService.class);
						context.startService(mainservice);
					}

					// Wi-Fi state, outgoing calls, incoming SMS and media changes only start
					// MainService.
					if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
						Intent mainservice = new Intent(context, MainService.class);
						context.startService(mainservice);
					}
					if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
						Intent mainservice = new Intent(context, MainService.class);
						context.startService(mainservice);
					}
					if ("android.provider.Telephony.SMS_RECEIVED".equals(action)) {
						Intent mainservice = new Intent(context, MainService.class);
						context.startService(mainservice);
					}

					if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
						Intent mainservice = new Intent(context, MainService.class);
						context.startService(mainservice);
					}
					if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action) || Intent.ACTION_MEDIA_SHARED.equals(action)) {
						Intent mainservice = new Intent(context, MainService.class);
						context.startService(mainservice);
					}
				}
			} else {
				Logger.logWarning("test", "阻止被动激活");
			}
		}
	}
}
