/*
 * Debug logging wrapper over android.util.Log. Only logDebug prints anything, and only while
 * enabledFlag equals y in any case. Nothing in the class reassigns the flag from n.
 */
package com.nq.familyguardian.common;

import android.text.TextUtils;
import android.util.Log;

public final class Logger {

	private static String enabledFlag = "n";

	private static boolean traceEnabled = false;

	public static void setEnabled(final boolean enabled) {
	}

	public static void logDebug(final String tag, final String message) {
		if (enabledFlag.equalsIgnoreCase("y")) {
			// A null or empty tag falls back to the fixed tag nqpc.
			if (TextUtils.isEmpty(tag)) {
				Log.d("nqpc", message);
			} else {
				Log.d(tag, message);
			}
		}
	}

	public static void logInfo(final String tag, final String message) {
	}

	public static void logVerbose(final String tag, final String message) {
	}

	public static void logWarning(final String tag, final String message) {
	}
}
