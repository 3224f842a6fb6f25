/*
 * Runs one cloud lookup of the installed apps on its own worker thread. startSync checks the
 * network and queues a full or new-apps upload on CloudHandler, whose handler then builds and
 * posts a CloudRequest. onFinished queues either reply processing or the finish step.
 * handleResponse decodes the reply and writes each app's category and classification in one
 * transaction, and the finish step may forward cached new apps before shutdown stops the thread.
 * requestType, payload and request are shared between these steps.
 */
package com.nq.familyguardian.apkxml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alvotec.NetworkUtils;
import com.http.transfer.HttpTransfer;
import com.http.transfer.TransferCallback;
import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.common.PcLogger;
import com.nq.familyguardian.common.ServerConfig;
import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.db.WebsiteDbAdapter;
import com.nq.familyguardian.util.CipherUtil;
import com.nq.familyguardian.util.ZipEntryReader;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 *应用云查杀管理 *
 */
public class ApplicationCloudUpdater implements TransferCallback {

	Context context;
	private HttpTransfer transfer;
	/**
	 * payload holds the outgoing body while sending, and onFinished then replaces it with the
	 * server reply. decodedPayload is that reply after xorAndInflate.
	 */
	private byte[] payload, decodedPayload;
	private HandlerThread workerThread = new HandlerThread("ApplicationCloudHandle");
	private CloudRequest request;
	private CloudHandler handler;
	private boolean stopRequested;
	
	// 请求类型
    private int requestType;

	public ApplicationCloudUpdater(Context context) {
		// The thread must be running before getLooper is called, because getLooper returns null
		// for a thread that has not started.
		workerThread.start();

		this.context = context;
		this.handler = new CloudHandler(this, workerThread.getLooper());
		this.transfer = new HttpTransfer(context, this);
	}

	// 写文件
	public static void writeFile(String filePath, byte[] data) {
		// Null data leaves any existing file untouched. Otherwise the file is created if needed
		// and its content replaced. Errors are printed and swallowed, so callers get no failure
		// signal.
		if (data == null) {
			return;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onSent(int sent) {

	}

	/**
	 * Called by HttpTransfer when a post ends. Both outcomes are passed to the handler, so reply
	 * parsing and database work run on workerThread. A non-zero errorCode skips parsing and goes
	 * straight to the finish step.
	 */
	@Override
	public void onFinished(int errorCode, byte[] payload) {
		stopIfStopRequested();
		if (errorCode != 0) {
			Logger.logInfo("test", "ApplicationCloudHandle error! errocrCode=" + errorCode);
			LogFileUtil.writeLog(context, "ApplicationCloudHandle error! errocrCode=" + errorCode);
			handler.sendEmptyMessage(CloudHandler.DB_UPDATE_FINISH);
		} else {
			Logger.logInfo("test", "ApplicationCloudHandle success!");
			LogFileUtil.writeLog(context, "ApplicationCloudHandle success!");
			if (payload != null) {
				// The reply is copied into payload, replacing the request body sent earlier;
				// handleResponse reads it from there.
				this.payload = payload.clone();
			} else {
				this.payload = payload;
			}
			handler.sendEmptyMessage(CloudHandler.NETWORK_FINISH);
		}
		PcLogger.logTwoValues("9004", requestType, errorCode);
	}

	@Override
	public void onTotalSize(int totalSize) {

	}

	/**
	 * Only calls shutdown and then returns normally either way, so callers continue with their
	 * remaining steps.
	 */
	final void stopIfStopRequested() {
		if (stopRequested) {
			shutdown();
		}
	}

	final void sendFullRequest() {
		stopIfStopRequested();
		// A fresh request is built each time. Its newAppsOnly flag is false, so writePkgs asks
		// getAppInfoList(false).
		request = new CloudRequest(context);
		// Exceptions from building or posting are printed and not passed on. Only onFinished
		// queues the next step.
		try {
			payload = request.buildBody();
			PcLogger.logValue("9003", requestType);
			transfer.postBytes(ServerConfig.cloudUrl, payload);
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	final void sendNewAppsRequest() {
		stopIfStopRequested();
		request = new CloudRequest(context);
		// selectNewAppsOnly() only sets newAppsOnly, so writePkgs asks getAppInfoList(true). That
		// is the same list startRequest checked for emptiness.
		request.selectNewAppsOnly();
		try {
			payload = request.buildBody();
			PcLogger.logValue("9003", requestType);
			transfer.postBytes(ServerConfig.cloudUrl, payload);
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	final void handleResponse() {
		stopIfStopRequested();
		decodedPayload = CipherUtil.xorAndInflate(payload);
		ByteArrayInputStream input = new ByteArrayInputStream(decodedPayload);
		List<AppEntry> apps = null;

		// A parse failure leaves apps null. The database is then left unchanged, but
		// DB_UPDATE_FINISH is still queued below so the run can finish.
		try {
			apps = ApkXmlParser.parseApkList(input, 0);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (apps != null) {
			// 更新数据库
			updateDatabase(apps);
		}
		handler.sendEmptyMessage(CloudHandler.DB_UPDATE_FINISH);
	}

	// 更新数据库
	private void updateDatabase(List<AppEntry> apps) {
		stopIfStopRequested();
		// All updates share one transaction. endTransaction in finally commits only if
		// setTransactionSuccessful was reached, so an exception part-way through rolls back every
		// row. Rows are matched by package name.
		WebsiteDbAdapter db = WebsiteDbAdapter.getInstance(context);
		db.beginTransaction();
		try {
			for (AppEntry entry : apps) {
				ContentValues values = new ContentValues();
				// 已经打过分类的应用不再使用服务器的分类结果来覆盖
				if (!isCategorized(entry.getPkgName())) {
					values.put("category", entry
							.getCategory());
				}
				values.put("classification", entry
						.getClassification());
				db.updateAppByPackage(entry.getPkgName(), values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		Logger.logWarning("test", "云查杀DB更新完成");
		LogFileUtil.writeLog(context, "ApplicationCloud update db finish!");
		// Only a full run marks all app categories as fetched; a new-apps run leaves that setting
		// unchanged.
		if (requestType == CloudHandler.GET_CATE_APP_ALL) {
		    AppSettings.saveAllAppCateComplete(context, true);
		}
	}

	// 读文件,返回字节流
	public static byte[] readFile(String filePath) {
		// Returns null when the file does not exist or an IOException occurs. Otherwise it returns
		// an array sized to the file length, filled by a single read call.
		File file = null;
		BufferedInputStream in = null;
		byte[] buffer = null;
		try {
			file = new File(filePath);
			if (file.exists()) {
				in = new BufferedInputStream(new FileInputStream(file), 4096);
				int len = (int) file.length();
				buffer = new byte[len];
				in.read(buffer, 0, len);
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	// 读证书内容
	public static byte[] readCertFile(String filePath, String type,
			String entryName) {
		// If no entry is found for .RSA, the same lookup is repeated with .DSA. For any other
		// type, a miss returns null directly.
		byte[] cert = ZipEntryReader.readZipEntry(filePath, entryName, type);
		if (cert == null) {
			if (".RSA".equalsIgnoreCase(type)) {
				// 说明可能包里为DSA证书
				cert = ZipEntryReader
						.readZipEntry(filePath, entryName, ".DSA");
			} else {
				return cert;
			}
		}
		return cert;
	}

	public void shutdown() {
		// Quitting the looper stops processing of pending handler messages. Cancelling the request
		// makes a body still being built throw OperationCanceledException at its next per-entry
		// check.
		workerThread.quit();
		if (request != null) {
			request.setCancelled(true);
		}
	}

	public void uploadNewApps() {
		// Forwards the apps cached by package name in settings to the app block list provider. The
		// cache is a comma-separated list, so "a,b" yields two names. An empty cache ends the run
		// at once.
		Cursor appInfo = null;
    	// 已经缓存的应用上传
    	String cloudTemp = AppSettings.getCloudTemp(context.getApplicationContext());
    	String[] packageNames;
    	if (TextUtils.isEmpty(cloudTemp)) {
    		Logger.logWarning("test", "无新增应用！云查杀停止");
    		LogFileUtil.writeLog(context, "no new app,stop!");
    		shutdown();
    	} else {
    		if (!cloudTemp.contains(",")) {
    			packageNames = new String[1];
        		packageNames[0] = cloudTemp;
    		} else {
    			packageNames = cloudTemp.split(",");
    		}
    		for(int i = 0; i < packageNames.length; i++) {
    			// 根据包名查DB
    			ContentValues values = new ContentValues();
    			Logger.logWarning("test", "" + packageNames[i]);
    			// Packages with no cursor or no matching row are skipped. Other rows are copied
    			// column by column into one insert with action 3.
    			appInfo = WebsiteDbAdapter.getInstance(context).queryByPackage(packageNames[i]);
    			if (appInfo != null) {
    				if(appInfo.getCount() != 0){
    					appInfo.moveToFirst();
    				} else {
    					appInfo.close();
    					continue;
    				}
    			} else {
    				continue;
    			}
    			// 要从数据库结果进行转换
    			values.put("appname", appInfo.getString(appInfo
    					.getColumnIndex("appName")));
    			values.put("version", appInfo.getString(appInfo
    					.getColumnIndex("version")));
    			values.put("versionCode", appInfo.getInt(appInfo
    					.getColumnIndex("versionCode")));
    			values.put("packagename",
    					packageNames[i]);
    			values.put("time", appInfo.getString(appInfo
    					.getColumnIndex("time")));
    			values.put("icon", appInfo.getBlob(appInfo
    					.getColumnIndex("icon")));
    			values.put("category", appInfo.getInt(appInfo
    					.getColumnIndex("category")));
    			values.put("classification",
            			appInfo.getInt(appInfo
                                .getColumnIndex("classification")));
    			values.put("is_block", 
    					appInfo.getInt(appInfo
    							.getColumnIndex("is_block")));
    			values.put("action", 3);
    			context.getContentResolver().insert(
    					HistoryProvider.appBlockListUri, values);
    			appInfo.close();
    		}
    		// The cache is cleared after the loop, including names that were skipped because they
    		// had no row.
    		AppSettings.saveCloudTempEntry(context.getApplicationContext(), "", false);
    		shutdown();
    	}
	}

	// 判断是否已打过分类
	private boolean isCategorized(String pkgName) {
		// Scans every row returned by queryBlockedApps and returns true if any row has this
		// package name and category 987. Each call runs the full query, once per entry in
		// updateDatabase.
		boolean categorized = false;
		WebsiteDbAdapter db = WebsiteDbAdapter.getInstance(context);
		Cursor cursor = db.queryBlockedApps();
		while (cursor != null && cursor.moveToNext()) {
			if (cursor
					.getString(
							cursor
									.getColumnIndex("packageName"))
					.equals(pkgName)
					&& cursor
							.getInt(cursor
									.getColumnIndex("category")) == 987) {
				categorized = true;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return categorized;
	}

	public void startSync(int requestType) {
		startRequest(requestType);
	}

	// 按请求类型发起请求
	private void startRequest(int type) {
		// Without a network the run ends before requestType is recorded, and no message is queued.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			shutdown();
			return;

		}
		// 记录请求类型
		requestType = type;
		if (type == CloudHandler.GET_CATE_APP_ALL) {
		    Logger.logInfo("test", "getAllAppCate!");
            LogFileUtil.writeLog(context, "start getAllAppCate!");
            // 全量取应用的分类结果
			handler.sendEmptyMessage(CloudHandler.FULL_DATA_UPLOAD);
		}
		// Checks the same new-apps list that sendNewAppsRequest uploads; an empty list ends the
		// run without a request. Types other than the two constants queue nothing.
		if (type == CloudHandler.GET_CATE_APP_NEW) {
		    Logger.logInfo("test", "getNewAppCate!");
            LogFileUtil.writeLog(context, "start getNewAppCate!");
			boolean isEmpty = WebsiteDbAdapter.getInstance(context).getAppInfoList(true).size() <= 0;
			if (isEmpty) {
			    Logger.logInfo("test", "have not new app ,return!");
	            LogFileUtil.writeLog(context, "have not new app ,return!");
				shutdown();
	        } else {
	            handler.sendEmptyMessage(CloudHandler.NEW_DATA_UPLOAD);
	        }
		}
	}

}
