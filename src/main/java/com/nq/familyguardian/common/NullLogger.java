/*
 * Logger with the same entry point as Logger.logDebug that discards all output.
 */
package com.nq.familyguardian.common;

public final class NullLogger {

	private static String enabledFlag = "n";
	
	private static boolean traceEnabled = false;

	public static void logDebug(final String tag, final String message) {
	}
}
