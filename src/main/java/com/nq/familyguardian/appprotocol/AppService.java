/*
 * Runs one server transaction at a time on a private background looper. Each start intent resets
 * any transaction still active, records the command id and background flag, and posts message 1 to
 * ServiceHandler. Status from the transaction sender comes back through notifyStatus as message 2.
 * handleResult then applies the server reply to stored member and payment data, or schedules a
 * delayed retry. The request, params, commandId and isPcUpload fields are shared across these
 * steps, and the service stops itself once no further request follows.
 */
package com.nq.familyguardian.appprotocol;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.alvotec.NetworkUtils;
import com.nq.familyguardian.avprotocol.AvStatusListener;
import com.nq.familyguardian.avprotocol.AvTransactionHandler;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.common.MemberInfo;
import com.nq.familyguardian.payment.InAppBillingService;
import com.nq.familyguardian.payment.PaymentMessageHandler;
import com.nq.familyguardian.util.PaymentKey;
import com.nq.familyguardian.util.SettingsHolder;
import com.nq.familyguardian.util.SharedPrefs;

import java.io.IOException;

public class AppService extends Service implements AvStatusListener {

	ServiceHandler handler;
	/**
	 * True while a transaction started by onStartCommand is active; a new start while it is set
	 * first resets the old transaction.
	 */
	boolean isPcUpload = false;
	private HandlerThread handlerThread;
	int commandId;
	private AvTransactionHandler requestSender = null;
	ChargeConfig request = null;

	private ContentValues params = null;
	private boolean isBackground;
	/**
	 * Failed results are retried at most this many times in a row; it is set back to 2 after any
	 * result with errCode 10.
	 */
	private int retryCount = 2;
	private boolean responseHandled = false;
	/**
	 * Posted with a 60 second delay after a failed result, and removed again by resetState and
	 * before each repost.
	 */
	Runnable retryRunnable = new ServiceStopTask(this);
	PaymentMessageHandler billingListener = new ServiceRechargeCallback(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The service passes itself as listener, so the sender's status reports reach
		// notifyStatus.
		requestSender = new AvTransactionHandler(this.getApplicationContext(), this);
		handlerThread = new HandlerThread("AVServiceThread");
		handlerThread.start();
		// The handler uses the worker thread's looper, so message work runs off the main thread;
		// it must be built after start(), or the looper would not exist.
		handler = new ServiceHandler(this, handlerThread.getLooper());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Quitting the looper ends the worker thread and drops any pending message or retry still
		// queued on it.
		handlerThread.quit();
		isPcUpload = false;
		Logger.logWarning("onDestroy mIsPCUpload = ", String.valueOf(isPcUpload));
		CommonUtils.releaseWakeLock();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (isPcUpload) {
				resetState();
				request = null;
				params = null;
				isPcUpload = false;
			}
			isPcUpload = true;
			request = new ChargeConfig();
			params = new ContentValues();
			commandId = intent.getIntExtra("commandid", 0);
			isBackground = intent.getBooleanExtra("isBackground",
					false);
			scheduleStart();
		}
		// With START_STICKY the system may restart the service with a null intent, and the null
		// check above then does nothing.
		return START_STICKY;
	}

	final void scheduleStart() {
		handler.sendEmptyMessage(1);
	}

	/**
	 * Only info is forwarded, as arg1 of message 2, so the result is handled on the worker thread;
	 * if posting fails, the transaction is abandoned through handleError.
	 */
	@Override
	public void notifyStatus(int code, int info) {
		try {
			Message m = handler.obtainMessage();
			m.what = 2;
			m.arg1 = info;
			handler.sendMessage(m);
		} catch (Exception e) {
			handleError();
		}
	}

	/**
	 * Clears results left from the previous reply and fills params with network and device
	 * identifiers before sending; when commandId is 0 (no "commandid" extra), nothing is sent.
	 */
	final void prepareRequest(int tarnsType) throws IOException {

		request.status = 0;
		request.sendRetry = 0;
		request.lastErrorCode = -1;

		if (null != request.balanceList) {
			request.balanceList.clear();
			request.balanceList = null;
		}

		params.clear();
		params.put("APN",
				NetworkUtils.getNetworkTypeName(this));
		params.put("IMEI",
				CommonUtils.getImei(this));
		params.put("UID",
				MemberInfo.getUid(this));
		params.put("IMSI",
				CommonUtils.getSubscriberId(this));
		params.put("IsBackground", isBackground);
		params.put("LocalVirusVersion", "");

		if (commandId != 0)
		    requestSender.sendRequest(commandId, params, request);
	}

	/**
	 * Only errCode 10 takes the reply-processing branch; any other code retries or stops the
	 * service.
	 */
	final void handleResult(int errCode) {

		if (errCode == 10) {
			responseHandled = false;
			SharedPrefs sp = SettingsHolder.getInstance2(this).payPrefs;
			boolean isNeedSendJson = sp.getBoolean(PaymentKey.isNeedSendJson,
					false);
			boolean isSendJson = sp
					.getBoolean(PaymentKey.isSendJson, false);

			// When both flags are set, each of the three stored payment strings goes through
			// removeLastEntry and is written back, then the billing service is stopped and
			// isSendJson cleared so this runs once per send.
			if (isNeedSendJson && isSendJson) {
				String json = sp.getString(
						PaymentKey.androidMarketJson, "");
				json = InAppBillingService.removeLastEntry(json);
				sp.putString(
						PaymentKey.androidMarketJson, json);
				if (json.equals("")) {
					sp.putBoolean(PaymentKey.isNeedSendJson,
							false);
				}
				String signatures = sp
						.getString(PaymentKey.signature, "");
				signatures = InAppBillingService
						.removeLastEntry(signatures);
				sp.putString(PaymentKey.signature, signatures);
				String transactionIds = sp.getString(
						PaymentKey.transactionList, "");
				transactionIds = InAppBillingService
						.removeLastEntry(transactionIds);
				sp.putString(PaymentKey.transactionList,
						transactionIds);
				Intent intent = new Intent(AppService.this,
						InAppBillingService.class);
				stopService(intent);
				sp.putBoolean(PaymentKey.isSendJson, false);
			}

			// For status 15 the server's values are compared with the stored ones, and each flag
			// is true only when they differ.
			if (request.status == 15) {
				if (params.containsKey("isMember")) {
					String isMemberFromServer = params
							.getAsString("isMember");
					if (isMemberFromServer.equalsIgnoreCase(MemberInfo.getMemberStatus(this)))
						request.paid = false;
					else
						request.paid = true;
					String loginTypeFromServer = params
							.getAsString("UserType");
					String originLoginType = "" + MemberInfo.getUserType(this);
					if (loginTypeFromServer.equalsIgnoreCase(originLoginType))
						request.sent = false;
					else
						request.sent = true;
				}

				if (params.containsKey("Balance")) {

					String amtFromServer = params
							.getAsString("Balance");
					String originAmt = MemberInfo.getBalance(this);
					if (amtFromServer.equals(originAmt)) {
						request.verified = false;
					} else {
						request.verified = true;
						int charged = 0;
						int pre = 0;
						// Any parse failure gives charged 200 and pre 0, so successCode is 200;
						// for example, a stored balance of "100" and a server balance of "150"
						// give 50, while "50" against "100" gives -50, which is replaced by 200.
						try {
							charged = Integer.parseInt(amtFromServer);
							pre = Integer.parseInt(originAmt);
						} catch (Exception e) {
							charged = 200;
						}
						request.successCode = charged - pre;
						if (request.successCode < 0) {
							request.successCode = 200;
						}
					}
				}
				if (params
						.containsKey("IsSecretCallUser")) {
					// Any case of "Y" counts as a secret-call user.
					boolean isSecret = params
							.getAsString(
									"IsSecretCallUser")
							.compareToIgnoreCase("Y") == 0;
					if (MemberInfo.isSecretCallUser(this) !=  isSecret) {
						request.completed = true;
					} else {
						request.completed = false;
					}
				}
			}
			retryCount = 2;
			
			// The reply is saved to member info only when autoCharge is off.
			if (!request.autoCharge) {
				MemberInfo.saveUserInfo(this, params);
			}
			CommonUtils.applyServerConfig(this, params, request);
			if (request.sendRetry == 16
					|| request.sendRetry == 1) {
				if (params
						.containsKey("Notification")) {
					String msg = params
							.getAsString("Notification");
					String actionCode = params
							.getAsString("event");
					boolean paid = MemberInfo.isMember(this);
					if (!TextUtils.isEmpty(msg) && actionCode.equals("1")) {
						if (!paid) {
						}
					}
					if (!TextUtils.isEmpty(msg) && actionCode.equals("3")) {
					}
				}
			}

			if (request.sendRetry == 22) {
				if (request.paramList != null) {
					CommonUtils.saveSubscribeDialogState(this, params, request);
				}

				if (request.extraList != null) {
					for (int i = 0; i < request.extraList.size(); i++) {
						NoticeInfo info = (NoticeInfo) request.extraList.get(i);
						if (info.type != 40
								&& info.type != 43
								&& info.checked) {
						}
					}
				}
			}
			if (request.sendRetry == 17
					&& request.ticketList.size() > 0) {
				TextHolder firstTicket = (TextHolder) request.ticketList.get(0);
			}

			if (request.sendRetry == 19) {
			}

		} else {
			// Commands other than 18 are retried after 60 seconds, at most retryCount times, with
			// the wake lock released while waiting; the return keeps the service alive, and once
			// retries run out control falls through to the stop below.
			if (retryCount > 0 && commandId != 18) {
				retryCount--;
				Logger.logWarning("retry cmd == ", String.valueOf(commandId));
				handler.removeCallbacks(retryRunnable);
				CommonUtils.releaseWakeLock();
				handler.postDelayed(retryRunnable, 60 * 1000);
				return;
			}
		}

		// continueRequestIfNeeded returns false in every path, so the service resets and stops
		// here.
		if (!continueRequestIfNeeded(request.sendRetry)) {
			isPcUpload = false;
			resetState();
			stopSelf();
			Logger.logWarning("!continueDoRequestIfNeed mIsPCUpload = ",
					String.valueOf(isPcUpload));
			CommonUtils.releaseWakeLock();
		}
	}

	final void handleError() {
		isPcUpload = false;
		resetState();
		stopSelf();
		Logger.logWarning("handleError mIsPCUpload = ", String.valueOf(isPcUpload));
		CommonUtils.releaseWakeLock();
	}

	/**
	 * Cancels the sender and any pending retry and empties params; the request object itself is
	 * left in place.
	 */
	final void resetState() {
		if (requestSender != null)
			requestSender.reset();
		handler.removeCallbacks(retryRunnable);
		if (params != null)
			params.clear();
		commandId = 0;
	}

	/**
	 * 
	 * @param currectCode
	 * @return value true for continue exec post request
	 */
	private boolean continueRequestIfNeeded(int currectCode) {

		// A positive lastErrorCode starts a charge, with billingListener receiving its outcome.
		if (request.lastErrorCode > 0) {
			final ChargeLauncher launcher = new ChargeLauncher(
					this,
					billingListener, request, null);
			launcher.startCharge(false);
			return false;
		}

		switch (currectCode) {
		default:
			break;
		}
		return false;
	}
}
