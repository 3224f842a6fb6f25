/*
 * Static network and device helpers: SDK version checks, IP-literal test, operator code, Android
 * ID, time zone offset, local IPv4 address, preferred APN name, and an HTTP proxy built from the
 * preferred APN. The three version checks share one cached SDK number. getProxy relies on
 * getPreferApnCursor and isValidIpAddress to choose how the proxy address is built.
 */
package com.nq.familyguardian.common;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.TimeZone;

public class NetworkUtils {
	/**
	 * Cached SDK version.
	 */
	private static Integer sdkVersionCache = null;
	
	/**
	 * The caller owns the returned cursor and must close it; it may be null.
	 */
	public static Cursor getPreferApnCursor(Context context) {
		final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
		return context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
	}

	public static boolean isFroyoOrLater() {
		// Whichever version check runs first fills the cache. This one parses the
		// Build.VERSION.SDK string, isKitKatOrLater uses SDK_INT, and later calls reuse the stored
		// value.
		if (sdkVersionCache == null) {
			sdkVersionCache = Integer.parseInt(Build.VERSION.SDK);
		}
		return sdkVersionCache >= Build.VERSION_CODES.FROYO;
	}

	public static boolean isHoneycombOrLater() {
		if (sdkVersionCache == null) {
			sdkVersionCache = Integer.parseInt(Build.VERSION.SDK);
		}
		return sdkVersionCache >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isKitKatOrLater() {
		if (sdkVersionCache == null) {
			sdkVersionCache = Build.VERSION.SDK_INT;
		}
		return sdkVersionCache >= Build.VERSION_CODES.KITKAT;
	}

	// Character scan for IPv4/IPv6 literals instead of a regex
	public static boolean isValidIpAddress(String ipAddress) {
		{
			int ipv6CharsCount = 0;
			int ipv4CharsCount = 0;
			boolean bCharsNeedToIpv4 = true;

			// Colons and dots are counted; every other character must be a hex digit, or the scan
			// stops at once.
			for (int i = 0; i < ipAddress.length(); i++) {
				char c = ipAddress.charAt(i);

				if (c == ':') {
					ipv6CharsCount++;
				} else if (c == '.') {
					ipv4CharsCount++;
				} else {
					c = Character.toUpperCase(c);
					if (!((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F'))) {
						bCharsNeedToIpv4 = false;
						break;
					}
				}
			}
			// Passes with exactly three dots, or with at least two colons. Example: four digit
			// groups joined by three dots give true. A host name with a letter beyond F gives
			// false, and an empty string gives false.
			if (bCharsNeedToIpv4) {
				if (ipv4CharsCount == 3)
					return true;
				if (ipv6CharsCount >= 2)
					return true;

			} else
				return false;
		}
		return false;
	}

	public static String getNetworkOperator(Context context) {
		TelephonyManager tmManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tmManager.getNetworkOperator();
		if (TextUtils.isEmpty(operator)) {
			// An empty or null operator is replaced by "00000", so callers always get a non-empty
			// code.
			operator = "00000";
		}
		return operator;
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getTimeZoneOffset() {
		Calendar calendar = Calendar.getInstance();
		TimeZone tz = calendar.getTimeZone();
		int rawOffset = tz.getRawOffset();
		// Integer division turns the raw offset in milliseconds into whole hours, truncated toward
		// zero. Example: 19800000 ms, five and a half hours, gives "5". The raw offset leaves
		// daylight saving out.
		String returnValue = String.valueOf(rawOffset / (1000 * 60 * 60));
		return TextUtils.isEmpty(returnValue) ? "" : returnValue;
	}

	public static int getSdkInt() {
		return android.os.Build.VERSION.SDK_INT;
	}

			public static String getLocalIpAddress() 
			{  
				try {  
					for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en  
							.hasMoreElements();) {  
						NetworkInterface intf = en.nextElement();  
						for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr  
						.hasMoreElements();) {  
							InetAddress inetAddress = enumIpAddr.nextElement();  
							// Returns the first non-loopback address found. Addresses containing a
							// colon (IPv6) are skipped. It returns null when none is found or when
							// enumeration throws.
							if (!inetAddress.isLoopbackAddress()) {  
								String address=inetAddress.getHostAddress().toString();
								
								if(address!=null&&address.contains(":")) continue;
								return address;
							}  
						}  
					}  
				} catch (Exception ex) {
					
				} 
				return null;
			}  
	
	public static String getApnName(Context context) {
		String apn = "";
		final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
		Cursor cursor = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
		// Gives an empty string when there is no preferred APN row; the cursor is closed on every
		// path.
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			apn = cursor.getString(cursor.getColumnIndex("apn"));
		}
		if(cursor != null) {
			cursor.close();
		}
		return apn;
	}
	
	public static Proxy getProxy(Context context) {
		// no proxy while on Wi-Fi
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network means no proxy, so the APN is not consulted.
		NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (netInfo != null && netInfo.isConnected()) {
			return null;
		}
		Cursor cursor = NetworkUtils.getPreferApnCursor(context);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String proxyStr = cursor.getString(cursor.getColumnIndex("proxy"));
			final String portStr = cursor.getString(cursor.getColumnIndex("port"));
			cursor.close();
			// A missing or empty proxy host or port gives null, meaning a direct connection.
			if (proxyStr == null || proxyStr.equals(""))
				return null;

			if (portStr == null || portStr.equals(""))
				return null;

			// An IP literal is wrapped unresolved, so no DNS lookup happens. A host name goes
			// through the InetSocketAddress constructor, which tries to resolve it.
			if (NetworkUtils.isValidIpAddress(proxyStr)) {
				InetSocketAddress address = InetSocketAddress.createUnresolved(proxyStr,
						Integer.parseInt(portStr));
				return new Proxy(Proxy.Type.HTTP, address);
			} else {
				InetSocketAddress address = new InetSocketAddress(proxyStr, Integer.parseInt(portStr));
				return new Proxy(Proxy.Type.HTTP, address);
			}
		} else if (cursor != null) {
			cursor.close();
		}

		return null;
	}
}
