/*
 * Reads the enabled rows of HistoryProvider's schedule table and answers from them: whether a rule
 * would clash with another (hasConflict), which type bits cover a moment (typesNow), and from
 * those which block screen an app gets (blockTypeNow) and whether the lock screen should be up
 * (checkLock). Day matching is done by onDay and shareDay, time matching by overlap and covers,
 * all on minutes of the local day. The singleton's only state is suppressed, set by suppressLock
 * and cleared by checkLock once no lock rule covers now.
 */
package com.nq.familyguardian.monitor2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.telecom.TelecomManager;
import android.text.format.Time;

import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.LockActivity;
import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.db.WebsiteDbAdapter;

import java.util.Arrays;

/**
 * Schedule rules: the SMS app to block and the day numbering used by one-day schedules, the
 * conflict check of the editor, and what the rules block now. A rule's repeat is weekday bits
 * (bit 0 = Sunday, as Time.weekDay) up to 127, otherwise a Julian day; its type bits are lock 1,
 * SMS 2, call 4, browser 8 and app 16. Times compare by local time of day.
 */
public class ScheduleManager {

	/** Package of the SMS app that SMS schedules block; ParentControl changes it on model XT881. */
	public static String smsPackage = "com.android.mms";

	/** Today's Julian day in local time, as SettingsSaver stores a one-day schedule's repeat. */
	public static int currentJulianDay() {
		return julianDay(System.currentTimeMillis());
	}

	/**
	 * Every rule cursor follows this order: getLong(0) startTime, getLong(1) endTime, getInt(2)
	 * repeat, getInt(3) type, getString(4) applist.
	 */
	private static final String[] RULE_COLUMNS = { "startTime", "endTime", "repeat", "type", "applist" };

	private static ScheduleManager instance;

	private final Context context;

	/** Set by suppressLock: the lock rule covering now locks no more until no rule covers now. */
	private boolean suppressed;

	private ScheduleManager(Context context) {
		this.context = context;
	}

	public static synchronized ScheduleManager getInstance(Context context) {
		if (instance == null) {
			instance = new ScheduleManager(context.getApplicationContext());
		}
		return instance;
	}

	private static int julianDay(long millis) {
		Time time = new Time();
		time.set(millis);
		// gmtoff puts the day boundary at local midnight rather than UTC.
		return Time.getJulianDay(millis, time.gmtoff);
	}

	private static int minuteOfDay(long millis) {
		Time time = new Time();
		time.set(millis);
		// Only the clock time counts, so stored millis may come from any date; e.g. 21:30 gives
		// 1290.
		return time.hour * 60 + time.minute;
	}

	/** Whether a rule with this repeat falls on the Julian day; 0 stands for today only. */
	private static boolean onDay(int repeat, int julianDay) {
		if (repeat == 0) {
			// 0 is read as today, so a today-only rule matches only the current Julian day.
			repeat = currentJulianDay();
		}
		if (repeat > 127) {
			// Above 127 the value is a Julian day and must match exactly; 127 is all seven weekday
			// bits.
			return repeat == julianDay;
		}
		// (julianDay + 1) % 7 gives 0 for Sunday through 6 for Saturday; e.g. mask 2 (Monday only)
		// matches a day where that sum is 1.
		return (repeat & (1 << ((julianDay + 1) % 7))) != 0;
	}

	private static boolean shareDay(int repeat, int other) {
		if (repeat == 0) {
			repeat = currentJulianDay();
		}
		if (other == 0) {
			other = currentJulianDay();
		}
		// With one Julian day, its weekday is checked against the other mask, or equality when
		// both are days; two masks share a day when they share a bit, e.g. 3 and 6 share Monday.
		if (repeat > 127) {
			return onDay(other, repeat);
		}
		if (other > 127) {
			return onDay(repeat, other);
		}
		return (repeat & other) != 0;
	}

	/** Minutes [start, end) of the day; an end not after the start runs past midnight. */
	private static boolean overlap(int start, int end, int otherStart, int otherEnd) {
		// An overnight end moves to the next day, and the second and third tests shift one range
		// by a day; e.g. 22:00–01:00 is 1320–1500, and 00:30–01:30 is 30–90, which misses directly
		// but, shifted to 1470–1530, overlaps.
		if (end <= start) {
			end += 24 * 60;
		}
		if (otherEnd <= otherStart) {
			otherEnd += 24 * 60;
		}
		return (start < otherEnd && otherStart < end)
				|| (start < otherEnd + 24 * 60 && otherStart + 24 * 60 < end)
				|| (start + 24 * 60 < otherEnd && otherStart < end + 24 * 60);
	}

	private static boolean covers(long startTime, long endTime, int repeat, long now) {
		int start = minuteOfDay(startTime);
		int end = minuteOfDay(endTime);
		int minute = minuteOfDay(now);
		int today = julianDay(now);
		// start equal to end takes the overnight branch and spans a full day from start.
		if (start < end) {
			return onDay(repeat, today) && minute >= start && minute < end;
		}
		// The evening part belongs to today's run and the early-morning part to yesterday's; e.g.
		// 22:00–01:00 on a Monday-only mask covers Monday 23:00 and Tuesday 00:30 but not Monday
		// 00:30.
		return (onDay(repeat, today) && minute >= start) || (onDay(repeat, today - 1) && minute < end);
	}

	private Cursor queryRules(String selection, String[] args) {
		return context.getContentResolver().query(HistoryProvider.scheduleUri, RULE_COLUMNS,
				selection, args, null);
	}

	/**
	 * True when another enabled rule (not excludeId) shares a type bit and a day with the given
	 * one and their times of day overlap.
	 */
	public boolean hasConflict(long startMillis, long endMillis, int type, long excludeId, int repeat) {
		// excludeId keeps the rule being edited from clashing with itself; a null cursor counts as
		// no conflict.
		Cursor cursor = queryRules("enable = 1 AND _id != ?", new String[] { String.valueOf(excludeId) });
		if (cursor == null) {
			return false;
		}
		try {
			while (cursor.moveToNext()) {
				// A conflict needs all three: a shared type bit, a shared day and overlapping
				// times; e.g. a call rule (4) never clashes with an SMS rule (2).
				if ((cursor.getInt(3) & type) != 0 && shareDay(repeat, cursor.getInt(2))
						&& overlap(minuteOfDay(startMillis), minuteOfDay(endMillis),
								minuteOfDay(cursor.getLong(0)), minuteOfDay(cursor.getLong(1)))) {
					return true;
				}
			}
		} finally {
			// In finally so the early return true still closes the cursor.
			cursor.close();
		}
		return false;
	}

	/** The type bits of the enabled rules covering the time; app bit rules count only for appId. */
	private int typesNow(long now, int appId) {
		int types = 0;
		Cursor cursor = queryRules("enable = 1", null);
		if (cursor == null) {
			return 0;
		}
		while (cursor.moveToNext()) {
			if (covers(cursor.getLong(0), cursor.getLong(1), cursor.getInt(2), now)) {
				int type = cursor.getInt(3);
				String apps = cursor.getString(4);
				// The app bit stays only when appId appears in the comma-separated applist, e.g.
				// "3,17" keeps it for 17 but not for 1 or 7; the other bits hold for every app.
				if (apps == null || !Arrays.asList(apps.split(",")).contains(String.valueOf(appId))) {
					type &= ~16;
				}
				// ORed over all covering rules, so bits from different rules combine.
				types |= type;
			}
		}
		cursor.close();
		return types;
	}

	/**
	 * The SiteBlockActivity type a rule covering now blocks the app with: 3 for the SMS app (SMS
	 * bit), 4 for the default dialer (call bit, not during a parent or emergency call), 2 by the app
	 * bit and its list or the browser bit; -1 when none blocks it.
	 */
	public int blockTypeNow(String packageName) {
		// The package's id from WebsiteDbAdapter is what applist entries are compared with.
		int types = typesNow(System.currentTimeMillis(),
				WebsiteDbAdapter.getInstance(context).getAppId(packageName));
		// Checked in this order, so an SMS app covered by both the SMS and app bits gets 3.
		if ((types & 2) != 0 && packageName.equals(smsPackage)) {
			return 3;
		}
		if ((types & 4) != 0 && !AppSettings.isEmergencyStatus(context) && packageName.equals(
				((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).getDefaultDialerPackage())) {
			return 4;
		}
		// The app bit alone blocks, since typesNow already kept it only for listed apps; the
		// browser bit blocks only packages in HistoryProvider's browser table.
		return (types & 16) != 0 || ((types & 8) != 0 && HistoryProvider.getBrowserPackages(context).contains(packageName)) ? 2 : -1;
	}

	/** Ends the current lock (the master switch went off): the rule covering now locks no more. */
	public void suppressLock() {
		// Cleared by checkLock once no lock rule covers now, so the next lock rule locks again.
		suppressed = true;
	}

	/**
	 * Run by MainService: while an enabled lock rule covers now and the lock is armed
	 * (pc_lock_enable, not during a parent or emergency call), LockActivity is shown; once no rule
	 * covers now, a shown lock is lifted.
	 */
	public void checkLock() {
		// appId 0 is enough because only the lock bit is read; with no lock rule covering now,
		// suppression ends and a shown lock is lifted.
		if ((typesNow(System.currentTimeMillis(), 0) & 1) == 0) {
			suppressed = false;
			if (AppSettings.isLocked(context)) {
				context.sendBroadcast(new Intent("com.netqin.control.unlock"));
			}
			return;
		}
		// AppMonitor calls this on every pass while the schedule switch is on, so the lock starts
		// on the first pass where all of these allow it; the isLocked test keeps a second
		// LockActivity from starting each second.
		if (suppressed || !AppSettings.getBooleanPref(context, "pc_lock_enable")
				|| AppSettings.isEmergencyStatus(context) || AppSettings.isLocked(context)) {
			return;
		}
		Intent intent = new Intent(context, LockActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivity(intent);
	}
}
