/*
 * Stores strings as SHA-1 hex digests in a private SharedPreferences file. getEncryptedString
 * turns a field's value into a hash kept under pc_encrypt_password and then blanks the field, so
 * later calls read the stored hash. putEncryptedString commits before returning and always reports
 * true.
 */
package com.nq.familyguardian.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alvotec.Sha1Digest;
import com.nq.familyguardian.util.CipherUtil;

/**
 * Secure SharePreference to protect the data
 */
public class SecurePrefs {
	public static boolean putEncryptedString(Context context, String prefsName, String field, String value) {
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(field, Sha1Digest.sha1Hex(value))
				.commit();
		return true;
	}

	public static String getEncryptedString(Context context, String prefsName, String field, String defaultValue) {
		String hash;

		final SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

		final String encodeStr = prefs.getString(field, defaultValue);
		// The stored string is passed through rc4Encrypt with a fixed key before hashing.
		final String value = CipherUtil.rc4Encrypt("CIPHER_KEY_PLACEHOLDER", encodeStr);

		// An empty result returns the hash already saved under pc_encrypt_password, or
		// defaultValue when none is saved.
		if (TextUtils.isEmpty(value)) {
			hash = prefs.getString("pc_encrypt_password", defaultValue);
		}

		else {
			hash = Sha1Digest.sha1Hex(value);
			// The hash is saved first and the field is then blanked. Later calls take the
			// empty-result path, as long as rc4Encrypt returns an empty result for that input.
			prefs.edit().putString("pc_encrypt_password", hash).commit();
			prefs.edit().putString(field, "").commit();
		}

		return hash;
	}
}
