package com.nq.familyguardian.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Times of the call and SMS lists. mode 0 is the 24-hour clock, 1 the 12-hour clock.
 */
public class TimeFormatter {

	private static String formatTime(long time, int mode) {
		return new SimpleDateFormat(mode == 0 ? "HH:mm" : "h:mm a").format(new Date(time));
	}

	private static String formatDate(Context context, long time) {
		return android.text.format.DateFormat.getDateFormat(context).format(new Date(time));
	}

	/** The date followed by the time, e.g. "12/15/2026 14:05". */
	public static String formatDateWithTimeSuffix(Context context, long time, int mode) {
		return formatDate(context, time) + " " + formatTime(time, mode);
	}

	/** Only the time for today's entries, else only the date. */
	public static String formatDateOrTime(Context context, long time, int mode) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR))
			return formatTime(time, mode);
		return formatDate(context, time);
	}
}
