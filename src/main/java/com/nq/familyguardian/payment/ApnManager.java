/*
 * Reads and writes device APN rows through the telephony carriers provider and derives a WAP proxy
 * setup from the SIM. The first five digits of the subscriber id give a numeric code whose last
 * two digits, the mnc, pick the proxy, port and APN name in buildApnValues and the row filter in
 * findCarrierId. No state is kept between calls; each method queries the provider again.
 */
package com.nq.familyguardian.payment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.common.NetworkUtils;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.regex.Pattern;

public class ApnManager {

	/**
	 * Inserts the values as a new carriers row, reads back its _id, adds that id to the same
	 * ContentValues as apn_id and writes it to preferapn. Returns the id, or -1 when apn is null
	 * or the insert or read-back fails; in those failure cases the preferapn update still runs
	 * with apn_id -1.
	 */
	protected static int insertPreferApn(Context ctx, ContentValues apn) {
		int id = -1;
		if (apn != null) {
			ContentResolver resolver = ctx.getContentResolver();
			Uri newRow = resolver.insert(Uri.parse("content://telephony/carriers"), apn);
			if (newRow != null) {
				Cursor c = resolver.query(newRow, null, null, null, null);
				if (c != null) {
					int idindex = c.getColumnIndex("_id");
					c.moveToFirst();
					id = c.getInt(idindex);
					c.close();
				}
			}
			apn.put("apn_id", id);
			// A failed preferapn write is only logged, and the id is still returned.
			try {
				resolver.update(Uri.parse("content://telephony/carriers/preferapn"), apn, null, null);
			} catch (Exception e) {
				Logger.logWarning("test", "write APN error ");
			}
		}
		return id;
	}

	/**
	 * The caller must close the returned cursor, which may be null.
	 */
	protected static Cursor queryPreferApn(Context ctx) {
		ContentResolver resolver = ctx.getContentResolver();
		Cursor c = resolver.query(Uri.parse("content://telephony/carriers/preferapn"), null, null, null,
				null);
		return c;
	}

	/**
	 * Points preferapn at an existing carriers row by its _id; any exception is logged and
	 * swallowed.
	 */
	public static void setPreferApnId(Context ctx, long prefer_apn_id) {
		try {
			ContentValues values = new ContentValues();
			values.put("apn_id", prefer_apn_id);
			ContentResolver resolver = ctx.getContentResolver();
			resolver.update(Uri.parse("content://telephony/carriers/preferapn"), values, null, null);
		} catch (Exception e) {
			Logger.logWarning("test", "write APN error ");
		}
	}

	protected static boolean matchesWildcard(String value, String pattern) {
		boolean isMatch = false;

		if (pattern == null || value == null) {
			isMatch = false;
		} else if (value.length() == 0 || pattern.length() == 0) {
			isMatch = false;
		} else {
			// Quoting makes the pattern literal, then each * or ? closes the quote, inserts .* or
			// . and reopens it: "a*b" becomes \Qa\E.*\Qb\E, which String.matches applies to the
			// whole value, so "axxb" matches and "axxbc" does not.
			pattern = Pattern.quote(pattern).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
			isMatch = value.matches(pattern);
		}

		return isMatch;
	}

	/**
	 * Returns an HTTP proxy from the preferred row's proxy and port, or null when there is no row
	 * or either column is null or empty; a non-numeric port makes Integer.parseInt throw out of
	 * this method.
	 */
	protected static Proxy getApnProxy(Context ctx) {
		Proxy apn = null;
		Cursor cursor = queryPreferApn(ctx);

		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();

			final String proxyHost = cursor.getString(cursor.getColumnIndex("proxy"));
			final String port = cursor.getString(cursor.getColumnIndex("port"));

			if (proxyHost != null && !proxyHost.equals("") && port != null && !port.equals("")) {
				cursor.close();
				// A host accepted by isValidIpAddress is left unresolved; any other host goes to
				// the InetSocketAddress constructor, which tries a name lookup.
				if (NetworkUtils.isValidIpAddress(proxyHost)) {
					apn = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(proxyHost, Integer.parseInt(port)));
				} else {
					apn = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, Integer.parseInt(port)));
				}
				return apn;
			}
		}
		if (cursor != null)
			cursor.close();
		return null;
	}

	protected static long findCarrierId(Context ctx) {

		final Uri APN_URI = Uri.parse("content://telephony/carriers");
		long carrierId = 0;

		HashMap operatorInfo = ApnManager.getOperatorInfo(ctx);
		StringBuffer where = new StringBuffer("current=1").append(" and ").append("numeric").append("=").append("'")
				.append(operatorInfo.get("numeric")).append("'");
		where.append(" and ").append("proxy").append("=").append("'");
		switch (Integer.parseInt((String) operatorInfo.get("mnc"))) {
		case 0:
		case 2:
		case 7:
			where.append("10.0.0.172'")
					.append(" and ").append("(port='80' or port='9201')")
					.append(" and ").append("(type is null or type = 'default')");
			break;
		case 1:
			where.append("10.0.0.172'")
					.append(" and ").append("(port='80' or port='9201')")
					.append(" and ").append("(type is null or type = 'default')");
			break;
		case 3:
			where.append("10.0.0.200'").append(" and ").append("port='80'");
			break;
		case 4:
			return carrierId;
		case 5:
			return carrierId;
		default:
			return carrierId;
		}

		ContentResolver cr = ctx.getContentResolver();
		Cursor cursor = cr.query(APN_URI, null, where.toString(), null, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			carrierId = cursor.getLong(cursor.getColumnIndex("_id"));
		}

		if (cursor != null)
			cursor.close();

		operatorInfo.clear();
		return carrierId;
	}

	/**
	 * A subscriber id starting 46007 gives numeric 46007, mcc 460 and mnc 07; a blank id returns
	 * null.
	 */
	protected static HashMap getOperatorInfo(Context ctx) {
		HashMap info = null;
		String strImsi = ApnManager.getSubscriberId(ctx);
		if ("".equals(strImsi.trim())) {
			return info;
		}
		info = new HashMap();
		String strNumeric = strImsi.substring(0, 5);
		info.put("numeric", strNumeric);
		info.put("mcc", strNumeric.substring(0, 3));
		info.put("mnc", strNumeric.substring(3));
		return info;
	}

	/**
	 * A null or empty id becomes a fixed string of zeros, so callers never get null.
	 */
	protected static String getSubscriberId(Context context) {
		String subscribeId = "";
		TelephonyManager telecomManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		subscribeId = telecomManager.getSubscriberId();
		if (TextUtils.isEmpty(subscribeId)) {
			subscribeId = "000000000000000";
		}
		return subscribeId;
	}

	public static ContentValues buildApnValues(Context mContext) {
		String strImsi = ApnManager.getSubscriberId(mContext);
		ContentValues mResultValues = new ContentValues();

		mResultValues.put("proxy", "10.0.0.172");
		mResultValues.put("port", "80");

		mResultValues.put("mcc", "460");

		if ("".equals(strImsi.trim())) {
			return mResultValues;
		}
		String strNumeric = strImsi.substring(0, 5);
		if (!strNumeric.startsWith("460")) {
			return mResultValues;
		}

		mResultValues.put("numeric", strNumeric);

		String mnc = strNumeric.substring(3);
		mResultValues.put("mnc", mnc);

		switch (Integer.parseInt(mnc)) {
		case 0:
		case 2:
		case 7:
			mResultValues.put("name", "CMWAP");
			mResultValues.put("apn", "cmwap");
			break;
		case 1:
			mResultValues.put("name", "UNIWAP");
			mResultValues.put("apn", "uniwap");
			break;
		case 3:
			mResultValues.put("name", "WAP");
			mResultValues.put("apn", "ctwap");
			mResultValues.put("user", "ctwap@mycdma.cn");
			mResultValues.put("password", "vnet.mobi");
			mResultValues.put("proxy", "10.0.0.200");
			break;
		default:
			break;
		}
		return mResultValues;
	}

	/**
	 * Puts the preferred row's _id under id and its proxy under proxy, with the proxy blanked
	 * unless current is 1; a missing cursor or row leaves the map empty.
	 */
	public static HashMap getPreferApnInfo(Context ctx) {
		HashMap apnInfo = new HashMap();
		ContentResolver resolver = ctx.getContentResolver();
		Cursor c = resolver.query(Uri.parse("content://telephony/carriers/preferapn"), null, null, null,
				null);
		if (null != c) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				long id = c.getLong(c.getColumnIndex("_id"));
				String proxy = c.getString(c.getColumnIndex("proxy"));
				int current = c.getInt(c.getColumnIndex("current"));
				apnInfo.put("id", String.valueOf(id));
				if (current == 1)
					apnInfo.put("proxy", proxy);
				else
					apnInfo.put("proxy", "");
			}
			c.close();
		}
		return apnInfo;
	}
}
