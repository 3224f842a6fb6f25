package com.nq.familyguardian.util;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.db.UrlCategoryDb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Applies a data file that UpdateVersionRequest (command 22) downloaded into the files folder:
 * 1 = URL categories ("URL", lines "url,category") into UrlCategoryDb, 2 = the browser list
 * ("BROWSER", one package a line) into HistoryProvider's browser table. A file whose length is not
 * the size the server announced is dropped. The version the server offered (the *_tmp pref)
 * becomes the current one only when its file is applied.
 */
public class UpdateFileHandler {
	private final Context context;
	private final int size;

	public UpdateFileHandler(Context context, int size) {
		this.context = context;
		this.size = size;
	}

	public void handleUpdate(int type) {
		File file = new File(context.getFilesDir(), type == 1 ? "URL" : "BROWSER");
		try {
			if (!file.exists() || file.length() != size) {
				Logger.logWarning("test", "update file incomplete: " + file.length() + "/" + size);
				return;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try {
				if (type == 1) {
					applyUrlCategories(reader);
					AppSettings.saveUrlVersion(context, AppSettings.getUrlVersionTmp(context));
				} else if (type == 2) {
					applyBrowsers(reader);
					AppSettings.saveBrowserVersion(context, AppSettings.getBrowserVersionTmp(context));
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			file.delete();
		}
	}

	private void applyUrlCategories(BufferedReader reader) throws IOException {
		UrlCategoryDb db = UrlCategoryDb.getInstance(context);
		db.clearUrls();
		String line;
		while ((line = reader.readLine()) != null) {
			int comma = line.lastIndexOf(',');
			if (comma > 0) {
				try {
					db.insertUrl(line.substring(0, comma).trim(), Integer.parseInt(line.substring(comma + 1).trim()));
				} catch (NumberFormatException e) {
					Logger.logWarning("test", "bad url category line: " + line);
				}
			}
		}
	}

	private void applyBrowsers(BufferedReader reader) throws IOException {
		context.getContentResolver().delete(HistoryProvider.browserUri, null, null);
		String line;
		while ((line = reader.readLine()) != null) {
			if (!TextUtils.isEmpty(line.trim())) {
				ContentValues values = new ContentValues();
				values.put("packagename", line.trim());
				context.getContentResolver().insert(HistoryProvider.browserUri, values);
			}
		}
	}
}
