/*
 * Holds client constants for the whole process: device and OS details read once from Build, locale
 * values from CommonUtils, state and flag values, and the service endpoint URLs. A static
 * initializer picks one set of endpoints from a constant switch value. Every URL assigned by that
 * branch is therefore set when the class first loads, and it keeps that value unless other code
 * reassigns the non-final fields.
 */
package com.nq.familyguardian.common;

import android.os.Build;

public class ServerConfig {

	/**
	 * Version tag copied from AppConfig when the class loads.
	 */
	static public final String	appTag          	= AppConfig.versionCode;
	final static public String	deviceModel     	= android.os.Build.MODEL;
	final static public String	osVersion       	= Build.VERSION.RELEASE;
	final static public String	buildDisplay    	= Build.DISPLAY;
	/**
	 * languageCode and timeZoneOffset are fixed at class load, so later locale or zone changes are
	 * not picked up.
	 */
	final static public String	languageCode    	= CommonUtils.getLanguageCode();
	final static public String	timeZoneOffset  	= CommonUtils.getTimeZoneOffset();

	public static String 	platformType		= "2";

	/**
	 * Shared object for synchronized blocks; its string value has no other use in this class.
	 */
	public static final Object lock = "324234";
	/**
	 * Holds the key name "MaxPacketSize", not a size.
	 */
	static public String  	maxPacketSizeKey="MaxPacketSize";

	static public String 	appUrl;
	static public String 	upsUrl;
	static public String 	payUrl;
	static public String 	verifyAccountUrl;
	static public String 	addAccountUrl;
	static public String 	mobileConfigUrl;
	public static String 	myUrl;
	static public String	geoLocateUrl;
	static public String  	blockPageUrl;
	static public String	cloudUrl        	= "https://cloud.vendor.example/app/family";
	static public String	urlCheckUrl     	= "https://api.vendor.example/url/checkWithCat";

	/**
	 * The two states are 1 and 2, so 0 matches neither.
	 */
	static public int stateOn = 1;
	static public int stateOff= 2;

	/**
	 * String forms of true and false.
	 */
	static public String trueFlag= "1";
	static public String falseFlag= "0";

	static public boolean debugMode= false;
 
	static {
		
		// selects the server environment
		switch(0){
		
		  // The switch value is the constant 0, so only this case runs; the other branches take
		  // effect only if that constant is changed.
		  case 0:
  		    appUrl          = "https://fg-security-en.vendor.example/FG-App/app.htm";
  		    upsUrl          = "https://moduleupgrade.vendor.example/BOSS_US/UPSServlet";
  		    // Derived endpoints keep appUrl's host and path and swap only the last segment, so
  		    // ".../FG-App/app.htm" becomes ".../FG-App/verifyAccount.htm".
  		    verifyAccountUrl= appUrl.replace("app.htm", "verifyAccount.htm");
  		    addAccountUrl   = appUrl.replace("app.htm", "addAccount.htm");
  		    mobileConfigUrl = appUrl.replace("app.htm", "getMobileConfigs.htm");
  			myUrl = "https://my.vendor.example/m/";
  			geoLocateUrl = "https://geo-security.vendor.example/geolocate";
  			blockPageUrl = "https://fg-security-en.vendor.example/FG-App/jsp/block.jsp?";

		  break;

		  case 1:
		   appUrl          = "http://release.vendor.example:8297/FG_App_03/app.htm";
		   upsUrl          = "http://release.vendor.example:8297/BOSS_USServlet";
		   verifyAccountUrl= "http://release.vendor.example:8297/FG_App_02/verifyAccount.htm";
		   addAccountUrl   = "http://release.vendor.example:8297/FG_App_02/addAccount.htm";
		   mobileConfigUrl = "http://release.vendor.example:8297/FG_App_02/getMobileConfigs.htm";
			myUrl = "https://mpay-rel.vendor.example:8088/m/";
			geoLocateUrl = "http://release.vendor.example:8297/BOSS_CS_IOS/geolocate";
			blockPageUrl = "http://release.vendor.example:8297/FG_App_02/jsp/block.jsp?";

		  break;

		  case 2:
				appUrl          = "https://fg-security-en-vrf.vendor.example/FG-App/app.htm";
				upsUrl          = "http://us-verify.vendor.example/BOSS_US/UPSServlet";
				verifyAccountUrl= appUrl.replace("app.htm", "verifyAccount.htm");
				addAccountUrl   = appUrl.replace("app.htm", "addAccount.htm");
				mobileConfigUrl = appUrl.replace("app.htm", "getMobileConfigs.htm");
				myUrl = "https://mpay-ver.vendor.example/m/";
				geoLocateUrl = "http://verify.geolocation.vendor.example/geolocate";
				blockPageUrl = "https://fg-security-en-vrf.vendor.example/FG-App/jsp/block.jsp?";

				break;

		  // payUrl is assigned only in this branch.
		  default:
				appUrl          = "http://app-fg.vendor.example/FG-App/app.htm";
				upsUrl          = "http://contentserver.vendor.example:8297/BOSS_USServlet";
				payUrl = "http://pay.vendor.example/m/";
				verifyAccountUrl= appUrl.replace("app.htm", "verifyAccount.htm");
				addAccountUrl   = appUrl.replace("app.htm", "addAccount.htm");
				mobileConfigUrl = appUrl.replace("app.htm", "getMobileConfigs.htm");
				myUrl = "http://my.vendor.example/m/";
				geoLocateUrl = "http://geolocation.vendor.example/geolocate";
				blockPageUrl = "http://192.168.61.189:8080/fg.app/jsp/block.jsp?";
				break;
		}
	}

}
