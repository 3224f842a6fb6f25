/*
 * Static, stateless helpers for comparing and naming phone numbers: extractDigits hands off to
 * GetCallRecords, lastEightDigits trims that result to a fixed-length tail so numbers written with
 * and without a leading prefix can compare equal, and findContactName asks the contacts provider's
 * phone lookup.
 */
package com.nq.familyguardian.monitor2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.nq.familyguardian.contacts.GetCallRecords;

/**
 * Number helpers shared by the black list screens, the lock screen and the config upload.
 */
public class PhoneNumberHelper {

	/** Digits only; null and "" come back unchanged. */
	public static String extractDigits(String number) {
		return GetCallRecords.extractDigits(number);
	}

	/**
	 * The last eight digits of the number's digits, or all of them when there are fewer. Never
	 * null: null gives "".
	 */
	public static String lastEightDigits(String number) {
		String digits = extractDigits(number);
		// A null number gives null digits, returned here as "".
		if (digits == null) {
			return "";
		}
		// e.g. digits "15550109999" (11 long) give "50109999"; "12345" stays "12345".
		return digits.length() > 8 ? digits.substring(digits.length() - 8) : digits;
	}

	/** The contact's display name for the number, or "" when no contact has it. */
	public static String findContactName(String number, Context context) {
		String name = null;
		if (!TextUtils.isEmpty(number)) {
			// The number is URI-encoded so characters such as + and # survive as one path segment.
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Only the first matching contact's name is used; a null name becomes ""
					// below.
					name = cursor.getString(0);
				}
				cursor.close();
			}
		}
		return name == null ? "" : name;
	}
}
