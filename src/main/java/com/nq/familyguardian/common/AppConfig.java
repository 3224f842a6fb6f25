/*
 * Static, app-wide settings: product name, a tag, data file names, version strings and an
 * initialized flag that starts false.
 */
package com.nq.familyguardian.common;

public class AppConfig {

	public static String productName = "NetQin_AntiVirus";

	public static String  protectingTag   	= "protecting";


	public static String  virusDbFile 	= "nqvdb.db";
	public static String  updateFile  	= "update.dat";

	public static String  version;
	public static String  versionCode;
	public static boolean initialized 	= false;

	static {
		// The switch is on the constant 0, so case 0 always sets version and versionCode.
		switch (0) {
		case 0:
			version = "1.8.07.06";
			versionCode = "18015";
			break;
		default:
			version = "1.8.07.06";
			versionCode = "18015";
			break;
		}
	}
}
