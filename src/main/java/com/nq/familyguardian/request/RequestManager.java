package com.nq.familyguardian.request;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.report.request.GetMobileConfigsRequest;
import com.nq.familyguardian.report.request.MobileConfigRequest;
import com.nq.familyguardian.report.request.UpdateVersionRequest;
import com.nq.familyguardian.report.request.UploadRequest;

import java.util.ArrayList;

/**
 * Runs requests one at a time on its own thread; their callbacks come back on the main thread.
 */
public class RequestManager {
	private static RequestManager instance;
	private final Context context;
	private final Handler worker;

	private RequestManager(Context context) {
		this.context = context;
		HandlerThread thread = new HandlerThread("RequestManager");
		thread.start();
		this.worker = new Handler(thread.getLooper());
	}

	public static synchronized RequestManager getInstance(Context context) {
		if (instance == null) {
			instance = new RequestManager(context.getApplicationContext());
		}
		return instance;
	}

	public void submit(BaseRequest request) {
		if (request != null) {
			this.worker.postAtTime(new RequestRunner(request), request,
					SystemClock.uptimeMillis());
		}
	}

	public void execute(BaseRequest request) {
		submit(request);
	}

	/** Drops the request if it has not started yet. */
	public void removeRequest(BaseRequest request) {
		if (request != null) {
			this.worker.removeCallbacksAndMessages(request);
		}
	}

	/**
	 * Submits the request for each command id: 16 usage-log upload (UploadRequest, sent after the
	 * guide, sign-up and sign-in), 22 data-file versions, 46 config upload, 47 config download,
	 * 48 GCM registration id.
	 */
	public void enqueueCommands(ArrayList<Integer> commands) {
		for (Integer command : commands) {
			NetworkRequest request = null;
			switch (command.intValue()) {
			case 16:
				request = new UploadRequest(this.context, new ContentValues());
				request.command = command.intValue();
				break;
			case 22:
				request = new UpdateVersionRequest(this.context, new ContentValues());
				break;
			case 46:
				request = new MobileConfigRequest(this.context, new ContentValues());
				break;
			case 47:
				request = new GetMobileConfigsRequest(this.context, new ContentValues());
				break;
			case 48:
				ContentValues values = new ContentValues();
				values.put("RegistrationId", AppSettings.getStringByKey(this.context, "pc_gcm_id"));
				request = new NetworkRequest(this.context, values);
				request.command = 48;
				break;
			}
			submit(request);
		}
	}

	private static class RequestRunner implements Runnable {
		private final BaseRequest request;

		RequestRunner(BaseRequest request) {
			this.request = request;
		}

		public void run() {
			this.request.perform();
		}
	}
}
