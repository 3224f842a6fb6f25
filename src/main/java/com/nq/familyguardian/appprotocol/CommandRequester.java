/*
 * Sends a numbered command to the server through AvTransactionHandler and reports the outcome to a
 * caller's Handler. Status 10 posts message 3000; any other status, or an exception, posts 3001.
 * start cancels earlier work and stores the command id, background flag and scene, then
 * sendRequest resets per-request fields of a process-wide ChargeConfig and fills requestParams
 * with device identifiers. The transaction handler calls back notifyStatus. Its handleResponse
 * reads keys that sendRequest never adds (isMember, UserType, Balance) from that same map,
 * compares them with MemberInfo and writes the results into the shared config.
 */
package com.nq.familyguardian.appprotocol;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alvotec.NetworkUtils;
import com.nq.familyguardian.avprotocol.AvStatusListener;
import com.nq.familyguardian.avprotocol.AvTransactionHandler;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.MemberInfo;
import com.nq.familyguardian.payment.InAppBillingService;
import com.nq.familyguardian.util.PaymentKey;
import com.nq.familyguardian.util.SettingsHolder;
import com.nq.familyguardian.util.SharedPrefs;

import java.io.IOException;

public class CommandRequester implements AvStatusListener {
    /**
     * Outlives requester instances; only clearSharedState drops it, and getSharedState and
     * sendRequest re-create it, so that getter never returns null.
     */
    private static ChargeConfig sharedState = null;
    /**
     * Set by start, together with clientScene and isBackground, before every send; the other two
     * go into the request as ClientScene and IsBackground.
     */
    private int commandId;
    private int clientScene;
    private Handler handler = null;
    private Context context = null;
    /**
     * Reused for every request and for the reply values read in handleResponse; sendRequest and
     * cancelPending clear it.
     */
    private ContentValues requestParams = null;
    private boolean isBackground = false;
    private AvTransactionHandler requestHelper = null;

    public CommandRequester(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;

        if (sharedState == null) {
            sharedState = new ChargeConfig();
        }

        requestParams = new ContentValues();
        // Passing this as the AvStatusListener is what routes the transaction result back into
        // notifyStatus.
        requestHelper = new AvTransactionHandler(this.context, this);
    }

    /**
     * Releases the config and drops it, so the next getSharedState, constructor or sendRequest
     * builds a new one.
     */
    public static void clearSharedState() {
        if (sharedState != null) {
            sharedState.release();
            sharedState = null;
        }
    }

    /**
     * message and cancelled on the shared config are reset first, whatever the outcome.
     */
    private void handleResponse(int code) {
        if (sharedState != null) {
            sharedState.message = "";
            sharedState.cancelled = false;
        }

        if (code == 10) {
            SharedPrefs prefs = SettingsHolder.getInstance2(context).payPrefs;
            // When both flags are set, one entry is trimmed from each of the stored purchase JSON,
            // signature and transaction lists, the billing service is stopped and isSendJson is
            // cleared; isNeedSendJson is cleared only once the JSON list is empty.
            if (prefs.getBoolean(PaymentKey.isNeedSendJson, false)) {
                if (prefs.getBoolean(PaymentKey.isSendJson, false)) {
                    String androidMarketJson = InAppBillingService.removeLastEntry(
                            prefs.getString(PaymentKey.androidMarketJson, ""));
                    prefs.putString(PaymentKey.androidMarketJson, androidMarketJson);

                    if (androidMarketJson.equals("")) {
                        prefs.putBoolean(PaymentKey.isNeedSendJson, false);
                    }
                    String signature = prefs.getString(PaymentKey.signature, "");
                    prefs.putString(PaymentKey.signature, InAppBillingService.removeLastEntry(signature));
                    String transactionList = prefs.getString(PaymentKey.transactionList, "");
                    prefs.putString(PaymentKey.transactionList, InAppBillingService.removeLastEntry(transactionList));
                    Intent serviceIntent = new Intent(context, InAppBillingService.class);
                    context.stopService(serviceIntent);
                    prefs.putBoolean(PaymentKey.isSendJson, false);
                }
            }

            if (sharedState.status == 9) {

            }

            // For status 15, paid and sent become true when the server's isMember or UserType
            // differs, ignoring case, from the local value. If isMember is present but UserType is
            // missing, equalsIgnoreCase is called on null, which throws, and notifyStatus answers
            // with 3001.
            if (sharedState.status == 15) {
                if (requestParams.containsKey("isMember")) {// 会员状态是否改变
                    if (requestParams.getAsString("isMember").equalsIgnoreCase(
                            MemberInfo.getMemberStatus(context)))
                        sharedState.paid = false;
                    else {
                        sharedState.paid = true;
                    }

                    if (requestParams.getAsString("UserType").equalsIgnoreCase(
                            MemberInfo.getUserType(context) + ""))
                        sharedState.sent = false;
                    else {
                        sharedState.sent = true;
                    }
                }
                // verified marks a changed balance and successCode holds the increase: server 150
                // against local 100 gives 50. A parse failure on either value, or a drop such as
                // 80 against 100, yields 200 instead.
                if (requestParams.containsKey("Balance")) {// 余额是否有增加
                    String balance_server = requestParams.getAsString("Balance");
                    String balance_local = MemberInfo.getBalance(context);
                    if (balance_server.equals(balance_local))
                        sharedState.verified = false;
                    else {
                        sharedState.verified = true;
                        int current = 200;
                        int previous = 0;
                        try {
                            current = Integer.parseInt(balance_server);
                            previous = Integer.parseInt(balance_local);
                        } catch (Exception e) {
                            current = 200;
                        }
                        sharedState.successCode = current - previous;
                        if (sharedState.successCode < 0) {
                            sharedState.successCode = 200;
                        }
                    }
                }
            }

            // Runs after the status-15 checks, which compare against MemberInfo values; the reply
            // map and shared config are then passed to CommonUtils.applyServerConfig.
            if (!sharedState.autoCharge)
                MemberInfo.saveUserInfo(context, this.requestParams);
            CommonUtils.applyServerConfig(context, this.requestParams, sharedState);

            if (this.handler != null) {
                Message msg = new Message();
                msg.what = 3000;
                handler.sendMessage(msg);
            }
        } else {
            if (this.handler != null) {
                Message msg = new Message();
                msg.what = 3001;
                handler.sendMessage(msg);
            }
        }
    }

    public static ChargeConfig getSharedState() {
        if (sharedState == null) {
            sharedState = new ChargeConfig();
        }

        return sharedState;
    }

    /**
     * Clears the previous command's codes, ids, retries and message lists on the shared config so
     * the next response starts from them reset. phoneList, paid, sent, verified and successCode
     * are left untouched.
     */
    private void sendRequest() throws IOException {
        if (sharedState == null) {
            sharedState = new ChargeConfig();
        }
        sharedState.autoCharge = false;
        sharedState.status = 0;
        sharedState.sendRetry = 0;
        sharedState.lastErrorCode = -1;
        sharedState.orderId = "";
        sharedState.serial = "";
        sharedState.retryCount = 0;
        sharedState.retryDelay = 0;
        sharedState.notifyMessage = "";
        sharedState.enabled = true;

        if (sharedState.smsResults != null) {
            sharedState.smsResults.clear();
            sharedState.smsResults = null;
        }

        if (sharedState.codeList != null) {
            sharedState.codeList.clear();
            sharedState.codeList = null;
        }

        if (sharedState.ticketList != null) {
            sharedState.ticketList.clear();
            sharedState.ticketList = null;
        }

        if (sharedState.receiptList != null) {
            sharedState.receiptList.clear();
            sharedState.receiptList = null;
        }

        if (sharedState.zongSdkPayList != null) {
            sharedState.zongSdkPayList.clear();
            sharedState.zongSdkPayList = null;
        }

        // The map is emptied before the fixed device fields are added, so reply keys from the
        // previous exchange are not sent back; LocalVirusVersion is always 0.
        requestParams.clear();
        requestParams.put("APN", NetworkUtils.getNetworkTypeName(this.context));
        requestParams.put("IMEI", CommonUtils.getImei(this.context));
        requestParams.put("UID", MemberInfo.getUid(this.context));
        requestParams.put("IMSI", CommonUtils.getSubscriberId(this.context));
        requestParams.put("IsBackground", Boolean.valueOf(isBackground));
        requestParams.put("LocalVirusVersion", "0");
        requestParams.put("ClientScene", Integer.valueOf(clientScene));

        requestHelper.sendRequest(commandId, requestParams, sharedState);
    }

    /**
     * type is ignored; any exception thrown while processing the reply becomes message 3001, so a
     * caller with a handler still hears back.
     */
    @Override
    public void notifyStatus(int type, int value) {
        try {
            handleResponse(value);
        } catch (Exception e) {
            if (this.handler != null) {
                Message msg = new Message();
                msg.what = 3001;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * cancelPending runs first so queued 3000 or 3001 messages from an earlier request are not
     * delivered after this one starts.
     */
    public void start(int commandId, boolean isBackground, int clientScene, String arg)
            throws IOException {
        cancelPending();

        this.commandId = commandId;
        this.isBackground = isBackground;
        this.clientScene = clientScene;
        sendRequest();
    }

    /**
     * Removes messages 39, 3000 and 3001 from the whole handler queue, not only ones this
     * requester posted.
     */
    public void cancelPending() {
        if (requestHelper != null) {
            requestHelper.reset();
        }

        if (handler != null) {
            handler.removeMessages(39);
            handler.removeMessages(3000);
            handler.removeMessages(3001);
        }

        if (requestParams != null) {
            requestParams.clear();
        }
    }
}
