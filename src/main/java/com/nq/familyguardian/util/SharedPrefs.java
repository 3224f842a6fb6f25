package com.nq.familyguardian.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file whose keys are the names of AppSettingKey or PaymentKey constants.
 */
public class SharedPrefs {
	private final Context context;
	private final String fileName;

	public SharedPrefs(Context context, String fileName) {
		this.context = context;
		this.fileName = fileName;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getString(Enum<?> key, String defValue) {
		return prefs().getString(key.name(), defValue);
	}

	public void putString(Enum<?> key, String value) {
		prefs().edit().putString(key.name(), value).commit();
	}

	public int getInt(Enum<?> key) {
		return getInt(key, 0);
	}

	public int getInt(Enum<?> key, int defValue) {
		return prefs().getInt(key.name(), defValue);
	}

	public void putInt(Enum<?> key, int value) {
		prefs().edit().putInt(key.name(), value).commit();
	}

	public boolean getBoolean(Enum<?> key, boolean defValue) {
		return prefs().getBoolean(key.name(), defValue);
	}

	public void putBoolean(Enum<?> key, boolean value) {
		prefs().edit().putBoolean(key.name(), value).commit();
	}
}
