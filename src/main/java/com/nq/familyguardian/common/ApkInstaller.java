/*
 * Starts the system view activity for the file at the given path, typed as a package archive.
 */
package com.nq.familyguardian.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands a downloaded APK to the system package installer.
 */
public class ApkInstaller {

	/**
	 * The app targets SDK 19, so a file: Uri is accepted (the APK is made world-readable by the
	 * caller); a FileProvider is only needed from target SDK 24.
	 */
	public static void install(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// NEW_TASK lets this start work from a non-activity Context such as a service or the
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
