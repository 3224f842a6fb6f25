/*
 * Dispatches the cloud lookup steps on the looper passed in, which ApplicationCloudUpdater
 * supplies from its worker thread. FULL_DATA_UPLOAD and NEW_DATA_UPLOAD send a request,
 * NETWORK_FINISH processes the reply, and DB_UPDATE_FINISH ends the run. It forwards cached new
 * apps only when the app_enable preference is on. GET_CATE_APP_ALL and GET_CATE_APP_NEW are
 * request types, not messages.
 */
package com.nq.familyguardian.apkxml;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nq.familyguardian.AppSettings;

/**
 *应用云查杀Handler
 */
public class CloudHandler extends Handler {
	// 取全量
	public static final int GET_CATE_APP_ALL = 101;
	// 取增量
    public static final int GET_CATE_APP_NEW  = 102;

	// 获取全部应用信息
	public static final int FULL_DATA_UPLOAD = 1;
	// 新增应用信息
	public static final int NEW_DATA_UPLOAD = 2;
	// 网络请求完成
	public static final int NETWORK_FINISH = 3;
	// DB更新完成
	public static final int DB_UPDATE_FINISH = 4;
	
	final ApplicationCloudUpdater owner;

	public CloudHandler(ApplicationCloudUpdater owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.stopIfStopRequested();

		// 获取全部应用信息
		if (msg.what == FULL_DATA_UPLOAD) {
			owner.sendFullRequest();
		}
		// 新增应用信息
		if (msg.what == NEW_DATA_UPLOAD) {
			owner.sendNewAppsRequest();
		}
		// 网络请求完成
		if (msg.what == NETWORK_FINISH) {
			owner.handleResponse();
		}
		// DB更新完成
		if (msg.what == DB_UPDATE_FINISH) {
			if (AppSettings.isPrefEnabled(owner.context, "app_enable")) {
				owner.uploadNewApps();
			} else {
				owner.shutdown();
			}
		}
	}
}
