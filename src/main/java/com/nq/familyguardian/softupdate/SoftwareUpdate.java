/*
 * Activity that asks the server through ProtocolClient whether a newer app version exists and acts
 * on the callbacks. onCreate either hands over to an existing SoftwareUpdateDownloader or fills
 * the request parameters, shows a wait dialog unless launched with the UpdateSoftware extra, and
 * starts the request. onPrompt handles an available update by starting the downloader or asking
 * the user, onMessages shows the up-to-date notice, and onResultCode handles other result codes.
 * saveUpdateSettings copies update type, size, display mode and next check time from updateParams
 * into UpdatePrefs; an update type of 2 makes finishing also exit the whole app.
 */
package com.nq.familyguardian.softupdate;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.alvotec.NetworkUtils;
import com.nq.familyguardian.R;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.DialogFactory;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.common.MemberInfo;
import com.nq.familyguardian.common.ProgDlgActivity;
import com.nq.familyguardian.common.ProgDlgHandler;
import com.nq.familyguardian.common.WaitDialog;
import com.nq.familyguardian.protocol.ProtocolCallback;
import com.nq.familyguardian.protocol.ProtocolClient;
import com.nq.familyguardian.util.AppSettingKey;
import com.nq.familyguardian.util.UpdatePrefs;

import java.util.Calendar;
import java.util.Vector;

/**
 * Top-level activity which query for software update info
 * 
 */
public class SoftwareUpdate extends ProgDlgActivity implements ProtocolCallback {

	/**
	 * Set in onCreate and cleared in startDownloader once the downloader activity takes over, so
	 * the finish paths check it for null before reset.
	 */
	ProtocolClient updateRequest = null;
	private ContentValues updateParams;
	private int totalSize = 0;
	/**
	 * Set true once a server answer arrives or the downloader starts; onPrepare then skips its
	 * reset and finishUpdate.
	 */
	private boolean isDownloading = false;
	/**
	 * Only ever set false, in onCreate, so onComplete always takes its reset-and-finish path.
	 */
	private boolean isStopping = false;
	private boolean isForceUpdate = false;
	/**
	 * True when the intent carries UpdateSoftware; no wait dialog is shown and an available update
	 * is downloaded without asking.
	 */
	private boolean isUpdateRequested = false;

	private final DialogInterface.OnClickListener okListener = new SoftwareUpdateSkipListener(this);

	private final DialogInterface.OnClickListener dismissListener = new SoftwareUpdateExitListener(this);

	final DialogInterface.OnClickListener cancelListener = new SoftwareUpdateChoiceListener(this);

	DialogInterface.OnClickListener finishListener = new SoftwareUpdateRetryListener(this);

	DialogInterface.OnKeyListener keyListener = new SoftwareUpdateBackKeyListener(this);

	/**
	 * Any exception here is swallowed, so a failure to show the toast still leaves the activity as
	 * it was.
	 */
	private void showErrorAndFinish(int messageId) {
		try {
			CommonUtils.sendMessage(uiHandler, ProgDlgHandler.MSG_DISMISS);
			Toast.makeText(getApplicationContext(), getString(messageId), Toast.LENGTH_LONG).show();
			finish();
			// Update type 2 is the forced type that saveUpdateSettings stores for
			// AppUpdateNecessary 11, so a forced update that fails also closes the app.
			if (UpdatePrefs.getUpdateType(getApplicationContext(), 0) == 2)
				CommonUtils.exitApp(this);
		} catch (Exception e) {

		}		 
			
	}

	final void finishUpdate() {
		if (updateRequest != null)
			updateRequest.reset();
		// Settings are saved before the type is checked, so a forced type from this response
		// already decides whether the app exits.
		saveUpdateSettings();
		
		if (UpdatePrefs.getUpdateType(getApplicationContext(), 0) == 2){
			finish(); 
			CommonUtils.exitApp(this);
		}else{
			//close this activity
			finish();
		}

	}

	private void finishWithoutUpdate() {
		if (updateRequest != null)
			updateRequest.reset();
		//close this activity
		finish();	
		
	}

	/**
	 * The download URL is read as AppUpdateSrc from updateParams, the same ContentValues passed to
	 * startRequest.
	 */
	final void startDownloader() {
		try {
			isDownloading = true;
			Intent intent = new Intent(SoftwareUpdate.this, SoftwareUpdateDownloader.class);
			intent.putExtra("url", updateParams.getAsString("AppUpdateSrc"));
			startActivity(intent);
			// Dropping the client and the dialog before finish means later lifecycle callbacks
			// have nothing to reset or dismiss.
			updateRequest = null;
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			//close this activity
			finish();	
		} catch (Exception e) {
			Logger.logDebug("SoftwareUpdate", e.getMessage());
			updateRequest.reset();
			showErrorAndFinish(R.string.SEND_RECEIVE_ERROR);
		}
	}

	/**
	 * 保存更新的相关数据，如果更新类型，是否为强制更新，是否在界面上显示，下一次连接的时间等。
	 */
	private void saveUpdateSettings() {
		// 更新的类型，是否为强制更新
		if (updateParams.containsKey("AppUpdateNecessary")) {
			try {
				// For example a value of 12 stores type 1, which is not forced; only 11 stores 2,
				// the type that the finish paths treat as exit-the-app.
				switch (updateParams.getAsInteger("AppUpdateNecessary").intValue()) {
				case 11:
					UpdatePrefs.setUpdateType(getApplicationContext(), 2);
					break;
				case 12:
				case 13:
					UpdatePrefs.setUpdateType(getApplicationContext(), 1);
					break;
				default:
					UpdatePrefs.setUpdateType(getApplicationContext(), 0);
					break;
				}
			} catch (Exception e) {

			}
		}

		// 应用程序的文件大小
		if (updateParams.containsKey("AppUpdateFileLength")) {
			try {
				UpdatePrefs.putIntSetting(getApplicationContext(), AppSettingKey.appsize, updateParams
						.getAsInteger("AppUpdateFileLength").intValue());
			} catch (Exception e) {

			}
		}

		// 是否在界面上显示
		if (updateParams.containsKey("display")) {
			try {
				// Only a display value of exactly 2 is kept; any other number is stored as 1.
				if (updateParams.getAsInteger("display").intValue() == 2) {
					UpdatePrefs.putIntSetting(getApplicationContext(), AppSettingKey.softwaredisplaytype,
							2);
				} else {
					UpdatePrefs.putIntSetting(getApplicationContext(), AppSettingKey.softwaredisplaytype,
							1);
				}
			} catch (Exception e) {

			}
		}

		// 下一次连接的时间
		if (updateParams.containsKey("NextConnectTime")) {
			try {
				// The value is stored and read back with a default of 4320 minutes, and the next
				// check is scheduled that many minutes from now, so 60 gives one hour ahead; a
				// null value throws inside the try, and no check time is saved.
				Integer next = updateParams.getAsInteger("NextConnectTime");
				UpdatePrefs.putIntSetting(getApplicationContext(), AppSettingKey.updatenextConnectTime, next.intValue());
				int minutes = UpdatePrefs.getIntSetting(getApplicationContext(), AppSettingKey.updatenextConnectTime,
						4320);
				Calendar tstampCal = Calendar.getInstance();
				tstampCal.add(Calendar.MINUTE, minutes);
				UpdatePrefs.setNextDailyCheckTime(this, tstampCal);
				UpdatePrefs.saveDailyCheckTime(this);
			} catch (Exception e) {

			}

		} else {
			// Without NextConnectTime in the response the next check is one day from now.
			Calendar tstampCal = Calendar.getInstance();
			tstampCal.add(Calendar.DAY_OF_YEAR, 1);
			UpdatePrefs.setNextDailyCheckTime(this, tstampCal);
			UpdatePrefs.saveDailyCheckTime(this);
		}
	}

	/**
	 * When no answer has come yet, active is cleared and the request reset before super.onPrepare,
	 * so late callbacks that test active show no dialog; finishUpdate then saves settings and
	 * closes.
	 */
	@Override
	protected void onPrepare() {
		if (!isDownloading) {
			active = false;
			if (updateRequest != null)
				updateRequest.reset();
		}
		super.onPrepare();
		if (!isDownloading)
			finishUpdate();
	}

	@Override
	public void onResultCode(int code) {
		// 10 needs no handling here, 18 closes the activity without an error message, and every
		// other code shows the send/receive error and finishes.
		if (code != 10) {
			if (code == 18)
				finish();
			else
				showErrorAndFinish(R.string.SEND_RECEIVE_ERROR);
		}
	}

	@Override
	public void onPrompt(String attachedData) {
		// Settings are saved first so isForceUpdate reflects the update type this response
		// carries.
		saveUpdateSettings();
		if (UpdatePrefs.getUpdateType(getApplicationContext(), 0) == 2)
			isForceUpdate = true;
		else
			isForceUpdate = false;

		CommonUtils.sendMessage(uiHandler, ProgDlgHandler.MSG_DISMISS);
		isDownloading = true;
		if (active) {
			// The size is formatted before the branch, so AppUpdateFileLength must be present and
			// numeric whenever the activity is active.
			String appSizeStr = NetworkUtils.formatSize(Long.parseLong(updateParams.get("AppUpdateFileLength")
					.toString()));
			if (isUpdateRequested)
				startDownloader();
			else
				try {
					AlertDialog.Builder builder = DialogFactory.buildDialog(this);
					builder.setTitle(R.string.app_name);
					// A forced update gets a dialog that cannot be cancelled, with cancelListener
					// on the negative button and a key listener; a server message is kept through
					// setForceUpdateMessage, otherwise the size text is used.
					if (isForceUpdate) {
						if (!TextUtils.isEmpty(attachedData)) {
							builder.setMessage(attachedData);
							UpdatePrefs.setForceUpdateMessage(this, attachedData);
						} else
							builder.setMessage(getString(R.string.text_force_softupdate, appSizeStr));
						builder.setNegativeButton(R.string.label_cancel, cancelListener);
						builder.setOnKeyListener(keyListener);
						builder.setCancelable(false);
					} else {
						// An optional update keeps any server message with setUpdateMessage and
						// routes both the negative button and cancellation to listeners; both
						// kinds share okListener on the positive button.
						if (!TextUtils.isEmpty(attachedData)) {
							builder.setMessage(attachedData);
							UpdatePrefs.setUpdateMessage(this, attachedData);
						} else
							builder.setMessage(getString(R.string.text_version_may_update, appSizeStr));
						builder.setNegativeButton(R.string.label_cancel, dismissListener);
						builder.setOnCancelListener(new SoftwareUpdateCancelListener(this));
					}	 
					builder.setPositiveButton(R.string.label_ok, okListener);
					builder.show();
				} catch (Exception ex) {

				}
		}
	}

	@Override
	public void onMessages(Vector messages) {
		saveUpdateSettings();
		CommonUtils.sendMessage(uiHandler, ProgDlgHandler.MSG_DISMISS);
		isDownloading = true;
		if (active) {
			// Overwrites the type that saveUpdateSettings just stored, but only when the activity
			// is still active.
			UpdatePrefs.setUpdateType(getApplicationContext(), 0);

			try {
				AlertDialog.Builder builder = DialogFactory.buildDialog(this);
				builder.setTitle(R.string.app_name);
				builder.setMessage(R.string.text_version_is_uptodate);
				builder.setPositiveButton(R.string.label_ok, dismissListener);
				builder.setOnCancelListener(new SoftwareUpdateDismissListener(this));
				builder.show();
			} catch (Exception e) {
				Logger.logDebug("SoftwareUpdate", e.getMessage());
			}

		}
	}

	@Override
	public void onDownloadStart(int contentLen) {
		totalSize = contentLen;
		title = "0%";
		content = NetworkUtils.formatSize(0L) + "/" + NetworkUtils.formatSize(totalSize);
		CommonUtils.sendMessageWithArg(uiHandler, ProgDlgHandler.MSG_DOWNLOAD_START, totalSize);
	}

	@Override
	public void onDownloadProgress(int offset) {
		// A zero length from onDownloadStart becomes 1 so the division below cannot fail.
		if (totalSize == 0)
			totalSize = 1;

		// The 100L keeps the product in long arithmetic; with offset 30,000,000 and totalSize
		// 50,000,000 the product 3,000,000,000 exceeds int range, and the result is 60%.
		title = (int) ((100L * offset) / totalSize) + "%";
		content = NetworkUtils.formatSize(offset) + "/" + NetworkUtils.formatSize(totalSize);
		CommonUtils.sendMessageWithArg(uiHandler, ProgDlgHandler.MSG_DOWNLOAD_PROGRESS, offset);
	}

	@Override
	protected void onComplete() {
		// Mirrors onPrepare with isStopping as the guard, but finishes through
		// finishWithoutUpdate, which does not save any settings.
		if (!isStopping) {
			active = false;
			if (updateRequest != null)
				updateRequest.reset();
		}
		super.onComplete();
		if (!isStopping)
			finishWithoutUpdate();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A live downloader instance means a download is already under way, so that screen is
		// reopened and no new request is sent.
		if (SoftwareUpdateDownloader.downloader != null) {
			startActivity(new Intent(this, SoftwareUpdateDownloader.class));
			finish();
		} else {

			updateRequest = new ProtocolClient(getApplicationContext(), this);
			isDownloading = false;
			isStopping = false;
			message = (String) getText(R.string.text_getting_software_version);
			progressDialog = WaitDialog.create(this, message, uiHandler);
			updateParams = new ContentValues();
			updateParams.put("IMEI", CommonUtils.getImei(this));
			updateParams.put("IMSI", CommonUtils.getSubscriberId(this));
			updateParams.put("ClientVersion", "0");
			updateParams.put("UID", MemberInfo.getUid(this));
			isUpdateRequested = getIntent().getBooleanExtra("UpdateSoftware", false);
			// The wait dialog is shown only when the user was not sent straight into a requested
			// update.
			if (!isUpdateRequested)
				CommonUtils.sendMessage(uiHandler, ProgDlgHandler.MSG_SHOW);

			try {
				updateRequest.startRequest(false, updateParams);
			} catch (Exception e) {
				// A failure to start the request resets the client and ends with the send/receive
				// error, exiting the app if the stored update type is 2.
				updateRequest.reset();
				showErrorAndFinish(R.string.SEND_RECEIVE_ERROR);
			}
		}
	}

}
