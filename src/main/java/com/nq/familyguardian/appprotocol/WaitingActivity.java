/*
 * Runs a numbered server command in the foreground behind a spinner dialog, then decides what the
 * user sees next from the process-wide ChargeConfig that CommandRequester fills. onCreate reads
 * commandid, isBackground, clientScene, cleanvalue and updateuserinfo from the intent. Command 10
 * first builds an unsubscribe confirmation that onResume shows. Other ids above 1 go straight to
 * sendCommand, which reuses one CommandRequester bound to this activity's handler. processNextStep
 * then retries, opens the monthly payment screen, asks yes or no, starts in-app billing, returns a
 * Unipay order, hands off to ChargeLauncher, or shows server messages one at a time. cleanup
 * cancels the requester before clearing the shared state.
 */
package com.nq.familyguardian.appprotocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import com.alvotec.NetworkUtils;
import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.R;
import com.nq.familyguardian.common.DialogFactory;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.common.MemberInfo;
import com.nq.familyguardian.common.NullLogger;
import com.nq.familyguardian.common.ProgressHelper;
import com.nq.familyguardian.common.ServerConfig;
import com.nq.familyguardian.payment.UnipayOrder;
import com.nq.familyguardian.payment.InAppBillingService;
import com.nq.familyguardian.payment.MonthlyPaymentActivity;
import com.nq.familyguardian.payment.PaymentMessageHandler;
import com.nq.familyguardian.payment.PaymentResultHandler;
import com.nq.familyguardian.util.PaymentKey;
import com.nq.familyguardian.util.SettingsHolder;
import com.unicom.dcLoader.Utils;

import java.util.ArrayList;

public class WaitingActivity extends Activity {
    /**
     * Static; set in onCreate and cleared in onDestroy, and processNextStep does nothing while it
     * is false.
     */
    static boolean isActive = false;
    private int clientScene = 101;
    private boolean isBackground = false;
    private ProgressDialog progressDialog = null;
    private ProgressHelper downloadDialog = null;
    ProgressDialog waitDialog = null;
    private AlertDialog alertDialog = null;
    /**
     * Position in config.phoneList of the next message displayNextMessage shows; processNextStep
     * resets it to 0 before each display.
     */
    private int messageIndex = 0;
    /**
     * True for command 9 or after error codes 31, 32 or 62. In processNextStep it chooses between
     * showing the server's ticket messages and the charge-ok message after a balance increase.
     */
    boolean isSubscribeFlow = false;
    private boolean isCancelled = false;
    private boolean isPurchaseFlow = false;
    private boolean isRequesting = false;
    boolean isFinishing = false;
    boolean showUserInfoPrompt = true;
    /**
     * Delayed retries left for a status-15 reply in which nothing changed. The default 3 allows
     * three 30-second retries before the error message, and updateuserinfo sets it to 0.
     */
    int retryCount = 3;
    int pendingCommandId = 0;
    private String commandArg = "";
    private CommandRequester requester = null;
    /**
     * Set when the unsubscribe confirmation is built in onCreate; onResume shows that dialog once
     * and clears the flag.
     */
    private boolean pendingUnsubscribeDialog = false;
    private final Handler handler = new WaitingHandler(this);
    private InAppBillingService billingService;
    private PaymentResultHandler billingCallbackHelper;
    Context activityContext;
    PaymentMessageHandler billingCallback = new WaitingResultHandler(this);
    DialogInterface.OnClickListener subscribeYesListener = new WaitingConfirmListener(this);
    DialogInterface.OnClickListener subscribeNoListener = new WaitingDismissListener(this);
    /**
     * Confirming sends command 10 itself; for that id onCreate only builds this dialog.
     */
    DialogInterface.OnClickListener unsubscribeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            sendCommand(10, null);
        }
    };
    /**
     * Stops the retry timer and the request, discards the shared state, then reports the cancel
     * and closes.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            cleanup();
            showToastResource(R.string.general_operation_cancel);
            finishSelf();
        }
    };
    /**
     * The config's retryCount is used here as the id of the follow-up command for Yes, and zero or
     * less closes the activity. The same value goes to MonthlyPaymentActivity as nextcmdyes.
     */
    DialogInterface.OnClickListener nextYesListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (getCommandState().retryCount > 0) {
                sendCommand(getCommandState().retryCount, null);
            } else {
                finishSelf();
            }
        }
    };
    /**
     * Same as the Yes listener, with retryDelay as the command id for No.
     */
    DialogInterface.OnClickListener nextNoListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (getCommandState().retryDelay > 0) {
                sendCommand(getCommandState().retryDelay, null);
            } else {
                finishSelf();
            }
        }
    };
    /**
     * Posted by scheduleTimeout 30 seconds ahead and removed by cleanup.
     */
    private Runnable timeoutRunnable = new WaitingRetryTask(this);

    /**
     * Without a network the command fails at once. Otherwise command 19 gets the activation title
     * and text, command 15 the user-info or charge-waiting text depending on showUserInfoPrompt,
     * and other ids a generic wait text. A non-null message overrides these. One requester is
     * created lazily and reused, and any exception from start takes the same error path.
     */
    void sendCommand(int commandId, String message) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            handleCommandError(commandId);
        } else {
            String title = commandId == 19 ? getString(R.string.label_activate) : getString(R.string.app_name);
            if (message == null) {
                if (commandId == 15) {
                    if (showUserInfoPrompt) {
                        message = getString(R.string.update_user_information);
                    } else {
                        message = getString(R.string.connect_waiting_charge_effect);
                    }
                } else if (commandId == 19) {
                    message = getString(R.string.text_activating_software);
                } else {
                    message = getString(R.string.text_process_wait);
                }
            }

            showProgressDialog(message, title);

            try {
                if (requester == null) {
                    requester = new CommandRequester(handler, getApplicationContext());
                }

                requester.start(commandId, isBackground, clientScene, commandArg);
            } catch (Exception e) {
                handleCommandError(commandId);
            }
        }
    }

    /**
     * Creates an untitled indeterminate dialog on first use; otherwise only replaces the text.
     */
    private void showProgressMessage(String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", message, true);
        } else {
            progressDialog.setMessage(message);
        }
    }

    /**
     * Built only once; later calls replace the message but keep the first title. The final
     * setCancelable follows AppSettings.isCancelLocked, and a Cancel button is added only when
     * cancelling is not locked.
     */
    private void showProgressDialog(String message, String title) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            if (AppSettings.isCancelLocked(this)) {
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnCancelListener(new WaitingCancelListener(this));
            } else {
                progressDialog.setCancelable(true);
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.label_cancel),
                        new WaitingClickListener(this));
            }

            progressDialog.setOnCancelListener(new WaitingBackListener(this));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setOnKeyListener(new WaitingKeyBlocker(this));
            progressDialog.setCancelable(!AppSettings.isCancelLocked(this));
            progressDialog.show();
        }
    }

    /**
     * Builds but does not show the dialog; callers call alertDialog.show, or onResume does for the
     * unsubscribe case. Unless plainMessage is set, the message is placed unescaped inside an HTML
     * div, so markup in it is rendered. Cancelling the dialog closes the activity.
     */
    private void showConfirmDialog(String title, String message, String positiveText,
                                   DialogInterface.OnClickListener positiveListener, String negativeText,
                                   DialogInterface.OnClickListener negativeListener, boolean plainMessage) {
        WebView webView = new WebView(this);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setBackgroundColor(Color.WHITE);
        String htmlContent = "<div style=\"color: #000000\">" + message + "</div>";
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);

        AlertDialog.Builder builder = DialogFactory.buildDialog(this);
        builder.setTitle(title);
        if (plainMessage) {
            builder.setMessage(message);
        } else {
            builder.setView(webView);
        }

        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finishSelf();
            }
        });

        alertDialog = builder.create();
    }

    /**
     * Returns true while retries remain, after scheduling the next attempt 30 seconds out, so the
     * caller stops there. With the default of 3, the fourth call returns false and phoneList is
     * dropped. If the server sent no ticketList, phoneList is replaced with a single
     * service-unavailable entry; otherwise processNextStep copies the tickets into it afterwards.
     */
    private boolean retryOrShowError(ChargeConfig config) {
        boolean result;
        if (retryCount > 0) {
            --retryCount;
            scheduleTimeout();
            result = true;
        } else {
            if (config.phoneList != null) {
                config.phoneList.clear();
                config.phoneList = null;
            }

            if (config.ticketList == null) {
                config.phoneList = new ArrayList();
                TextHolder errorMsg = new TextHolder();
                errorMsg.text = getString(R.string.payment_service_unavailable);
                config.phoneList.add(errorMsg);
            }

            result = false;
        }

        return result;
    }

    /**
     * Only command 10 is intercepted; returning false lets onCreate send the command directly.
     */
    private boolean handleSpecialCommand(int commandId) {
        boolean handled = false;
        switch (commandId) {
            case 10:
                pendingUnsubscribeDialog = true;
                showConfirmDialog(getString(R.string.user_unsubscribe_title),
                        getString(R.string.user_unsubscribe_desc),
                        getString(R.string.label_yes), unsubscribeListener,
                        getString(R.string.label_no), subscribeNoListener, false);
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * Shown at once and not cancelable, so only the OK button closes it.
     */
    private void showMessageDialog(String message) {
        WebView webView = new WebView(this);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setBackgroundColor(Color.WHITE);
        String htmlContent = "<div style=\"color: #000000\">" + message + "</div>";
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);

        AlertDialog.Builder builder = DialogFactory.buildDialog(this);
        builder.setTitle(R.string.app_name);
        builder.setView(webView);
        builder.setPositiveButton(R.string.label_ok, new ServiceUnavailableListener(this, message));
        builder.setOnCancelListener(new WaitingCancelFinishListener(this));
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Skipped once isFinishing is set; the dialog cannot be cancelled, and a WaitingTimeoutThread
     * is started with it.
     */
    final void showLoadingDialog(String message, String title) {
        if (!isFinishing) {
            waitDialog = new ProgressDialog(this);
            waitDialog.setTitle(title);
            waitDialog.setMessage(message);
            waitDialog.setCancelable(false);
            waitDialog.setOnKeyListener(new WaitingKeyFilter(this));
            waitDialog.show();
            (new WaitingTimeoutThread(this)).start();
        }
    }

    /**
     * The requester's pending messages are cancelled before the shared config is released. The
     * requester is then dropped, so the next sendCommand builds a new one.
     */
    final void cleanup() {
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }

        if (requester != null) {
            requester.cancelPending();
            CommandRequester.clearSharedState();
            requester = null;
        }
    }

    /**
     * Closes any open MonthlyPaymentActivity, reports the send and receive error and closes this
     * screen.
     */
    void handleCommandError(int commandId) {
        finishPaymentActivity();
        showToastResource(R.string.SEND_RECEIVE_ERROR);
        finishSelf();
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    void showToastResource(int resId) {
        showToast(getString(resId));
    }

    /**
     * Shows the entry at messageIndex and advances, returning true if one was shown. With two
     * messages and index 0, the first is shown and the index becomes 1. A null list, or an index
     * past the end, returns false without a dialog.
     */
    final boolean displayNextMessage() {
        NullLogger.logDebug("test", "displayAppMessage");
        boolean displayCurrent = false;
        ChargeConfig config = getCommandState();
        if (config.phoneList == null) {
            return false;
        } else {
            int listSize = config.phoneList.size();

            if (messageIndex >= 0 && messageIndex < listSize) {
                this.showMessageDialog(config.phoneList.get(messageIndex).text);
            }
            if (messageIndex >= 0 && messageIndex < listSize) {
                messageIndex++;
                displayCurrent = true;
            }

            return displayCurrent;
        }
    }

    /**
     * Turns the shared config into the next screen; at the end the activity finishes itself
     * whenever displayCurrent is false.
     */
    final void processNextStep() {
        if (isActive) {
            boolean displayCurrent = true;
            ChargeConfig config = getCommandState();

            //控制收费前后弹窗
            if (config.status == 15) {
                // Entered when the member status changed, the balance changed, or the user type
                // changed while a member. The inner test keeps only the case where the balance
                // alone changed: paid false, not both sent and member, verified true.
                if (config.paid || config.verified || config.sent && MemberInfo.isMember(getApplicationContext())) {
                    if (!config.paid && (!config.sent || !MemberInfo.isMember(getApplicationContext())) && config.verified) {
                        // In the subscribe flow the server's tickets become the messages, or a
                        // service-unavailable text if none came. Otherwise a single charge-ok
                        // message carrying successCode, such as 50, replaces any list.
                        if (isSubscribeFlow) {
                            if (config.phoneList != null) {
                                config.phoneList.clear();
                                config.phoneList = null;
                            }

                            if (config.ticketList != null && config.ticketList.size() > 0) {
                                config.phoneList = new ArrayList();
                                config.phoneList.clear();

                                for (int i = 0; i < config.ticketList.size(); ++i) {
                                    config.phoneList.add(config.ticketList.get(i));
                                }

                                config.ticketList.clear();
                                config.ticketList = null;
                            } else {
                                config.phoneList = new ArrayList();
                                TextHolder errorMsg = new TextHolder();
                                errorMsg.text = this.getString(R.string.payment_service_unavailable);
                                config.phoneList.add(errorMsg);
                            }
                        } else {
                            if (config.phoneList != null) {
                                config.phoneList.clear();
                                config.phoneList = null;
                            }

                            if (config.ticketList != null) {
                                config.ticketList.clear();
                                config.ticketList = null;
                            }

                            config.phoneList = new ArrayList();
                            TextHolder errorMsg = new TextHolder();
                            errorMsg.text = this.getString(R.string.payment_service_chargeok, config.successCode);
                            config.phoneList.add(errorMsg);
                        }
                    }
                } else {
                    // Nothing changed. The condition reduces to not debug mode or not a member,
                    // and then retries run through retryOrShowError, which returns early while
                    // retries remain.
                    if (!ServerConfig.debugMode || !MemberInfo.isMember(this.getApplicationContext()) && ServerConfig.debugMode) {
                        if (ServerConfig.debugMode) {
                            pendingCommandId = 15;
                        }

                        if (retryOrShowError(config)) {
                            return;
                        }
                    }
                }
            }

            // Any ticketList still pending replaces the message list and is then dropped, so it is
            // shown once.
            if (config.ticketList != null) {
                if (config.phoneList == null) {
                    config.phoneList = new ArrayList();

                    for (int i = 0; i < config.ticketList.size(); ++i) {
                        config.phoneList.add(config.ticketList.get(i));
                    }
                } else {
                    config.phoneList.clear();
                    config.phoneList.addAll(config.ticketList);
                }
                NullLogger.logDebug("test", "doNext tempMsgList != null");
                NullLogger.logDebug("test", "to msg:" + (config.phoneList.size() > 0 ? config.phoneList.get(0).text : "null msg"));
                config.ticketList.clear();
                config.ticketList = null;
            }
            // The spinner stays up only for code 12 without smsSilent, or for code 11 with none of
            // needReport, closeOnFinish or showUpdateInfo set; every other code dismisses it.
            if ((config.lastErrorCode != 12 || config.smsSilent) &&
                    (config.lastErrorCode != 11 ||
                            config.needReport ||
                            config.closeOnFinish ||
                            config.showUpdateInfo)) {
                dismissProgress();
            }

            // sendRetry 21 opens MonthlyPaymentActivity, except for code 81, passing the follow-up
            // command ids and the scene; this activity then finishes.
            if (config.sendRetry == 21 && config.lastErrorCode != 81) {
                Intent intent =
                        new Intent(this, MonthlyPaymentActivity.class);
                intent.putExtra("nextcmdyes", config.retryCount);
                intent.putExtra("nextcmdno", config.retryDelay);
                intent.putExtra("clientScene", clientScene);
                this.startActivity(intent);
                displayCurrent = false;
            } else if (config.lastErrorCode == 0) {
                showConfirmDialog(getString(R.string.app_name), config.orderId,
                        getString(R.string.label_yes), nextYesListener,
                        getString(R.string.label_no), nextNoListener, false);
                alertDialog.show();
            } else if (config.lastErrorCode == 90) {
                billingCallbackHelper = new PaymentResultHandler(this, billingCallback);
                billingService = new InAppBillingService(this, billingCallbackHelper);
                billingService.requestPurchase(config.tipText);

                SettingsHolder.getInstance2(this).payPrefs.putBoolean(PaymentKey.isrequestpurchase, true);

                this.finishPaymentActivity();
            } else if (config.lastErrorCode == 110) {
                Utils.VacMode vacMode = Utils.VacMode.single;
                if (TextUtils.equals(config.payerPhone, "single")) {
                    vacMode = Utils.VacMode.single;
                } else if (TextUtils.equals(config.payerPhone, "sub")) {
                    vacMode = Utils.VacMode.sub;
                } else if (TextUtils.equals(config.payerPhone, "unsub")) {
                    vacMode = Utils.VacMode.unsub;
                }
                setResult(901, new Intent()
                        .putExtra("data", new UnipayOrder(config.callbackUrl
                                , config.returnUrl
                                , config.signature
                                , config.token
                                , config.sessionId
                                , config.deviceId
                                , config.imsi
                                , config.imei
                                , TextUtils.equals("Y", config.mobile)
                                , TextUtils.equals("Y", config.nickname)
                                , config.avatar
                                , config.payerName
                                , vacMode)));
                displayCurrent = false;
            } else if (config.lastErrorCode > 0) {
                if (config.lastErrorCode != 31 && config.lastErrorCode != 32 && config.lastErrorCode != 62) {
                    isSubscribeFlow = false;
                } else {
                    isSubscribeFlow = true;
                }

                isRequesting = true;
                ChargeLauncher chargeLauncher = new ChargeLauncher(getApplicationContext(),
                        billingCallback, config, this);
                if (!chargeLauncher.startCharge(false)) {
                    showToastResource(R.string.general_operation_cancel);
                    displayCurrent = false;
                }
            } else {
                if (config.sendRetry == 19) {
                    messageIndex = 0;
                    displayCurrent = displayNextMessage();
                } else if (config.sendRetry == 1) {
                    messageIndex = 0;
                    displayCurrent = displayNextMessage();
                    if (!displayCurrent) {
                        Toast.makeText(this.getApplicationContext(), this.getString(
                                R.string.SEND_RECEIVE_ERROR), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    messageIndex = 0;
                    displayCurrent = displayNextMessage();
                }
            }

            NullLogger.logDebug("test", "display" + displayCurrent + ";responseCommandId = " + config.sendRetry);

            if (!displayCurrent) {
                this.finishSelf();
            }
        }
    }

    /**
     * Never null, since CommandRequester re-creates a cleared config.
     */
    final ChargeConfig getCommandState() {
        return CommandRequester.getSharedState();
    }

    /**
     * Removing first keeps at most one retry pending.
     */
    final void scheduleTimeout() {
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, 30000L);
    }

    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Unbinds billing and closes both dialogs before calling finish.
     */
    final void finishSelf() {
        NullLogger.logDebug("test", "finishSelf");
        if (billingService != null) {
            billingService.unbindMarketService();
            billingService = null;
        }
        dismissProgress();
        dismissDownloadDialog();
        this.finish();
    }

    /**
     * Closes the monthly payment screen through its static field and clears it, so a second call
     * does nothing.
     */
    final void finishPaymentActivity() {
        NullLogger.logDebug("test", "finishPaymentActivity");
        if (MonthlyPaymentActivity.activeInstance != null) {
            MonthlyPaymentActivity.activeInstance.finish();
            MonthlyPaymentActivity.activeInstance = null;
        }
    }

    protected void dismissDownloadDialog() {
        if (downloadDialog != null) {
            downloadDialog.dismissDialog();
        }
    }

    /**
     * Progress is an integer percentage: 512 of 2048 bytes gives 25. A total of 0 or less is
     * treated as 1. downloaded * 100 is int arithmetic, so it wraps once downloaded passes
     * 21,474,836.
     */
    protected void updateDownloadProgress(int downloaded, int total) {
        if (downloadDialog != null) {
            if (total <= 0) {
                total = 1;
            }

            int percent = downloaded * 100 / total;

            downloadDialog.setProgress(percent);
            String progressText =
                    getString(R.string.text_downloading_msg, NetworkUtils.formatSize(downloaded),
                            NetworkUtils.formatSize(total));

            downloadDialog.setMessage(progressText);
        }
    }

    /**
     * cleanvalue defaults to true, so a launch without it starts from a fresh shared config;
     * WaitingLauncher.launchWithScene passes false to keep it. Ids of 1 or less send nothing.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // FEATURE_NO_TITLE must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.appactivity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activityContext = this;
        isActive = true;
        Intent intent = this.getIntent();
        int commandId = intent.getIntExtra("commandid", 0);
        isBackground = intent.getBooleanExtra("isBackground", false);
        clientScene = intent.getIntExtra("clientScene", 101);

        if (intent.getBooleanExtra("cleanvalue", true)) {
            CommandRequester.clearSharedState();
            dismissProgress();
        }

        if (commandId == 9) {
            isSubscribeFlow = true;
        } else if (commandId == 19) {
            isPurchaseFlow = true;
        }

        if (commandId > 1) {
            if (!handleSpecialCommand(commandId)) {
                sendCommand(commandId, null);
            }
        }

        // Read after the first command is sent, so it does not change that command's waiting text.
        // It removes all status-15 retries and switches later command-15 sends to the
        // charge-waiting text.
        if (this.getIntent().getBooleanExtra("updateuserinfo", false)) {
            retryCount = 0;
            showUserInfoPrompt = false;
        }
    }

    /**
     * The request is cancelled and the payment service stopped only if a download or progress
     * dialog is still showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logDebug(null, "WaitingActivity onDestroy");
        isActive = false;
        billingCallback = null;
        if (billingService != null) {
            billingService.unbindMarketService();
            billingService = null;
        }
        if ((downloadDialog == null || !downloadDialog.getDialog().isShowing()) && (progressDialog == null || !progressDialog.isShowing())) {
            ;
        } else {
            this.cleanup();
            WaitingLauncher.stopPaymentService(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dialogs still showing are dismissed and shown again; the unsubscribe confirmation built in
     * onCreate is first shown here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (isFinishing) {
            finishSelf();
        } else {
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismissDialog();
                downloadDialog.showDialog();
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog.show();
            }

            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog.show();
            } else if (alertDialog != null && pendingUnsubscribeDialog) {
                alertDialog.show();
                pendingUnsubscribeDialog = false;
            }
        }
    }
}
