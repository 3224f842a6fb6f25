package com.nq.familyguardian.util;

import android.content.Context;

import com.nq.familyguardian.common.DateFormatter;

import java.util.Calendar;

/**
 * Software-update and exit settings in the "netqin" store of SettingsHolder, keyed by AppSettingKey.
 */
public class UpdatePrefs {

	private static SharedPrefs prefs(Context context) {
		return SettingsHolder.getInstance(context).netqinPrefs;
	}

	public static boolean getExitState(Context context) {
		return prefs(context).getBoolean(AppSettingKey.softExitState, false);
	}

	public static void setExitState(Context context, boolean exit) {
		prefs(context).putBoolean(AppSettingKey.softExitState, exit);
	}

	/** 0 none, 1 optional, 2 forced. */
	public static int getUpdateType(Context context, int defValue) {
		return prefs(context).getInt(AppSettingKey.softwareupdatetype, defValue);
	}

	public static void setUpdateType(Context context, int type) {
		prefs(context).putInt(AppSettingKey.softwareupdatetype, type);
	}

	public static int getIntSetting(Context context, AppSettingKey key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putIntSetting(Context context, AppSettingKey key, int value) {
		prefs(context).putInt(key, value);
	}

	public static void setNextDailyCheckTime(Context context, Calendar next) {
		prefs(context).putString(AppSettingKey.next_softupdate_dialycheck_time, DateFormatter.formatCalendar(next));
	}

	/** Records now as the time of the last update check. */
	public static void saveDailyCheckTime(Context context) {
		prefs(context).putString(AppSettingKey.last_softupdate_dialycheck_time, DateFormatter.formatNow());
	}

	public static void setUpdateMessage(Context context, String message) {
		prefs(context).putString(AppSettingKey.softUpdateMassage, message);
	}

	public static void setForceUpdateMessage(Context context, String message) {
		prefs(context).putString(AppSettingKey.softForceUpdateMassage, message);
	}

	public static void setUpdateMainTitle(Context context, String title) {
		prefs(context).putString(AppSettingKey.softUpdateMainTitle, title);
	}

	public static void setUpdateSubTitle(Context context, String title) {
		prefs(context).putString(AppSettingKey.softUpdateSubTitle, title);
	}
}
