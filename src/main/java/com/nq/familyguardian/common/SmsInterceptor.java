/*
 * Returns the SMS-centre number from the netqin prefs when it is cached there, and only otherwise
 * queries the inbox, writing what it finds back so later calls skip the query. An empty result is
 * not cached, so every later call queries the inbox again until some received SMS names its
 * centre.
 */
package com.nq.familyguardian.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.nq.familyguardian.util.AppSettingKey;
import com.nq.familyguardian.util.SettingsHolder;
import com.nq.familyguardian.util.SharedPrefs;

/**
 * The SMS-centre number of the SIM, learnt from the service_center of the newest received SMS and
 * kept under AppSettingKey.sms_center_code.
 */
public class SmsInterceptor {

	/** Returns "" while no received SMS names its centre. */
	public static String getSmsCenter(Context context) {
		SharedPrefs prefs = SettingsHolder.getInstance(context).netqinPrefs;
		String center = prefs.getString(AppSettingKey.sms_center_code, "");
		if (!TextUtils.isEmpty(center))
			return center;
		Cursor cursor = null;
		try {
			// Only rows that have a centre are read, newest first, so moveToFirst yields the most
			// recent SMS naming one; a null cursor, an empty inbox or a caught exception leaves
			// center at "".
			cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "service_center" }, "service_center is not null", null, "date desc");
			if (cursor != null && cursor.moveToFirst())
				center = cursor.getString(0);
		} catch (Exception e) {
			Logger.logDebug("SmsInterceptor", "" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		if (TextUtils.isEmpty(center))
			return "";
		prefs.putString(AppSettingKey.sms_center_code, center);
		return center;
	}
}
