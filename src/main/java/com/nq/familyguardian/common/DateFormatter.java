/*
 * Both methods format with one shared pattern and build a new SimpleDateFormat on each call, so no
 * formatter instance is shared between threads.
 */
package com.nq.familyguardian.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formats the check and connect times stored in the preferences.
 */
public class DateFormatter {
	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String formatCalendar(Calendar calendar) {
		return new SimpleDateFormat(PATTERN).format(calendar.getTime());
	}

	public static String formatNow() {
		return new SimpleDateFormat(PATTERN).format(new Date());
	}
}
