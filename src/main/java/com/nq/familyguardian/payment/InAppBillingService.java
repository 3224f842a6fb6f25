/*
 * Runs the in-app purchase flow against the market billing service. Each start command reaches
 * handleCommand, which dispatches on the intent action. Some actions start billing requests
 * (confirm notifications, fetch purchase info); others process results the market broadcasts back
 * (purchase state changes, response codes). The static pendingRequests queue holds requests until
 * onServiceConnected drains it. The static pendingCallbacks map holds requests until
 * checkResponseCode delivers their code. Verified purchases mark the user as a member, append
 * their signature, signed data and transaction reference to "*"-joined lists in payment
 * preferences, and are reported to the static PurchaseListener on background threads.
 */
package com.nq.familyguardian.payment;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.billing.ipc.MarketBillingService;
import com.billing.ipc.MarketBillingStub;
import com.nq.familyguardian.R;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.common.MemberInfo;
import com.nq.familyguardian.util.PaymentKey;
import com.nq.familyguardian.util.SettingsHolder;
import com.nq.familyguardian.util.SharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class InAppBillingService extends Service implements ServiceConnection {

	public InAppBillingService() {
		super();
	}

	/**
	 * attachBaseContext lets an instance built outside the system call getApplicationContext, bind
	 * services and read preferences. The system never runs onCreate or onStart for such an
	 * instance.
	 */
	public InAppBillingService(Context context) {
		attachBaseContext(context);
	}

	/**
	 * This replaces the static purchaseObserver, so the listener from the most recent construction
	 * receives callbacks for every instance.
	 */
	public InAppBillingService(Context context,
			PurchaseListener purchaseObserver) {
		this(context);
		InAppBillingService.purchaseObserver = purchaseObserver;
	}

	/**
	 * Set in onServiceConnected and cleared on disconnect or unbind; null means there is no live
	 * connection.
	 */
	MarketBillingService marketService;

	/**
	 * Requests awaiting a response code, keyed by request id.
	 */
	static HashMap pendingCallbacks = new HashMap();

	/**
	 * Requests waiting to run once the market service is connected.
	 */
	static LinkedList pendingRequests = new LinkedList();

	/**
	 * Shared by all instances; while it is null, purchase responses and pending intents are not
	 * delivered to any listener.
	 */
	static PurchaseListener purchaseObserver;

	/**
	 * Hands the code to the request registered under requestId, then drops the entry whether or
	 * not one was found, so each id is answered at most once. The long is boxed to Long for the
	 * lookup, and an unknown id, such as handleCommand's -1 default, changes nothing.
	 */
	private void checkResponseCode(long requestId, BillingResponseCode responseCode) {
		Logger.logDebug("InAppBilling", "checkResponseCode,requestId:" + requestId + "     responseCode:" + responseCode);
		BillingRequest request = (BillingRequest) pendingCallbacks.get(requestId);
		if (request != null) {
			request.responseCodeReceived(responseCode);
		}
		pendingCallbacks.remove(requestId);
	}

	void forwardPendingIntent(PendingIntent intent, Intent request) {
		if (purchaseObserver != null) {
			purchaseObserver.startPendingIntent(intent, request);
		}
	}

	/**
	 * Appends to a "*"-joined list: ("a*b", "c") gives "a*b*c". For an empty list, ("", "c") first
	 * builds "*c", and the leading separator is stripped to give "c". preItems must be non-null.
	 */
	private String mergeEntries(String preItems, String novelItem) {
		String retStr = new StringBuilder(preItems).append("*").append(novelItem).toString();
		retStr = retStr.startsWith("*") ? retStr.substring(1) : retStr;
		return retStr;
	}

	/**
	 * Verifies the broadcast, updates membership and the stored lists, reports each purchase, then
	 * confirms the collected notification ids in one request tied to startId.
	 */
	private void handlePurchaseStateChanged(int startId, String signedData,String signature) {
        ArrayList purchases = PurchaseVerifier.verifyPurchase(signedData, signature, this);
		// A failed verification is reported as CANCELED; nothing is stored and nothing is
		// confirmed.
		if (purchases == null) {
			Logger.logDebug("InAppBilling", "purchases = " + purchases);
			sendPurchaseResponse(PurchaseStatus.CANCELED);
		} else {
			ArrayList notifyIds = new ArrayList();
            Logger.logDebug("InAppBilling", "purchases.size() = " + purchases.size());
            boolean purchasedflag = false;
            for (VerifiedPurchase purchase : (ArrayList<VerifiedPurchase>) purchases) {
					
				if(purchase.purchaseState.equals(PurchaseStatus.PURCHASED)) {
					MemberInfo.setMember(getApplicationContext(), true);
					MemberInfo.setLevelName(getApplicationContext(), getApplicationContext().getString(R.string.lable_member_user_type_member));
				}

                // The lists are written on the first purchase only, whatever its state. A verified
                // but empty list stores nothing and leaves isNeedSendJson untouched.
                if (!purchasedflag) {
                    // Append the signature, JSON and transaction to the stored lists once per call
                    SharedPrefs sharedPrefs_payment = SettingsHolder.getInstance(getApplicationContext()).payPrefs;

                    String lastSignatureList = sharedPrefs_payment.getString(PaymentKey.signature, "");
                    if (!TextUtils.isEmpty(signature)) {
                        String newSignatureList = mergeEntries(lastSignatureList, signature);

                        Logger.logDebug("InAppBilling", "last Signature list："+lastSignatureList+"   now Signature："+signature+"    new Signature list："+newSignatureList);
                        sharedPrefs_payment.putString(PaymentKey.signature, newSignatureList);
                    }
                    
                    String lastJsonList = sharedPrefs_payment.getString(PaymentKey.androidMarketJson, "");
                    if (!TextUtils.isEmpty(signedData)) {
                        String newJsonList = mergeEntries(lastJsonList, signedData);

                        Logger.logDebug("InAppBilling", "last json list："+lastJsonList+"   now json list："+signedData+"    new json list："+newJsonList);
                        sharedPrefs_payment.putString(PaymentKey.androidMarketJson, newJsonList);
                    }
                    
                    String lastTransactionList = sharedPrefs_payment.getString(PaymentKey.transactionList, "");
                    // The transaction reference comes from preferences, not from the broadcast,
                    // and is read but not cleared here.
                    String nowTransactionRef = sharedPrefs_payment.getString(PaymentKey.transactionRef, "");
                    if(!TextUtils.isEmpty(nowTransactionRef)) {
                        String newTransactionList = mergeEntries(lastTransactionList, nowTransactionRef);
                        
                        Logger.logDebug("InAppBilling", "last transaction list："+lastTransactionList+"   now transaction："+nowTransactionRef+"     new transaction list："+newTransactionList);
                        sharedPrefs_payment.putString(PaymentKey.transactionList, newTransactionList);
                    }

                    purchasedflag = true;
                    Logger.logDebug("InAppBilling", "open flag to send json！");
                    // The flag is set even when none of the three values was non-empty.
                    sharedPrefs_payment.putBoolean(PaymentKey.isNeedSendJson, true);
                }
				if (purchase.notificationId != null) {
					notifyIds.add(purchase.notificationId);
				}
                // One response per purchase, each started on its own thread.
                sendPurchaseResponse(purchase.purchaseState);
			}
			// Purchases without a notification id are reported but not confirmed; if none have
			// one, no confirm request runs.
			if (!notifyIds.isEmpty()) {
				String[] notifyIdArray = (String[]) notifyIds
						.toArray(new String[notifyIds.size()]);
				for (String notifyId : notifyIdArray) {
					Logger.logDebug("InAppBilling", "confirmPurchase，notifyId:"+notifyId);
				}
				confirmNotifications(startId, notifyIdArray);
			}
		}
	}

    private void sendPurchaseResponse(PurchaseStatus purchaseState) {
        Logger.logDebug("InAppBilling",
                "purchaseResponse， mPurchaseObserver=" + purchaseObserver);
        // Each call starts a separate thread, so responses for several purchases may reach the
        // observer in any order.
        new Thread(new PurchaseResponseTask(this, purchaseState)).start();
	}

	private boolean confirmNotifications(int startId,
			String[] notifyIds) {
		return new ConfirmNotificationsRequest(this, startId,
				notifyIds).runRequest();
	}

	/**
	 * Removes the last "*"-separated entry.
	 * @param preItems - entries joined by "*"
	 * @return String - the entries without the last one, or "" if there is at most one
	 */
	public static String removeLastEntry(String preItems) {
        String retString = "";

        if (preItems == null || preItems.equals("")) {
            return retString;
        }

        String[] itemsList =  preItems.split("\\*") ;

        if (itemsList == null || itemsList.length <= 0 || itemsList[0] == null) {
            return retString;
        }
        if (itemsList.length == 1) {
            retString = "";
        } else {
            // Cuts the last item plus its separator. "a*bb*c" splits to [a, bb, c], and 6 - 1 - 1
            // leaves substring(0, 4) = "a*bb".
            retString = preItems.substring(0, preItems.length() - itemsList[itemsList.length - 1].length() - 1);
        }

        return retString;
	}

	private boolean requestPurchaseInfo(int startId,
			String[] notifyIds) {
		return new GetPurchaseInfoTask(this, startId,
				notifyIds).runRequest();
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Binds with an explicit package, so only that package's service can answer. A
	 * SecurityException from bindService is reported as failure.
	 */
	final boolean bindToMarketService() {
		try {
			boolean bindResult = getApplicationContext().bindService(
					new Intent(
							"com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
					this, Context.BIND_AUTO_CREATE);
			Logger.logDebug("InAppBilling", "bindToMarketBillingService: "
					+ bindResult);

			if (bindResult) {
				return true;
			} else {
				return false;
			}
		} catch (SecurityException e) {
			return false;
		}
	}

	/**
	 * Runs queued requests in order. It remembers the highest start id among those that ran, so
	 * the service can stop once the queue is empty.
	 */
	private void processPendingRequests() {
		int startId = -1;
		while (true) {
			BillingRequest request = (BillingRequest) pendingRequests.peek();
			if (request == null) {
				break;
			}
			// A request that cannot run stays at the head of the queue, and a fresh bind is
			// started. The next onServiceConnected drains the queue again, and no stopSelf happens
			// meanwhile.
			if (request.runIfConnected()) {
				pendingRequests.remove();
				if (startId < request.getStartId()) {
					startId = request.getStartId();
				}
			} else {
				bindToMarketService();
				return;
			}
		}
		// Service.stopSelf(int) stops only if no newer start has arrived since that id, so
		// commands delivered later keep the service alive. -1 means nothing ran.
		if (startId >= 0) {
			stopSelf(startId);
		}
	}

	/**
	 * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName,
	 *      android.os.IBinder)
	 */
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The stub must be set before draining, because queued requests run as soon as
		// processPendingRequests is called.
		marketService = MarketBillingStub.asInterface(service);
		processPendingRequests();
	}

	/**
	 * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
	 */
	public void onServiceDisconnected(ComponentName name) {
		marketService = null;
	}

	public void queryBillingState() {
		(new CheckBillingSupportedTask(this, 1)).runRequest();

		(new CheckBillingSupportedTask(this, 2)).runRequest();
	}

	public void notifyRequestResult(Context context,
			RequestPurchaseTask requestPurchaseTask,
			BillingResponseCode responseCode) {
		if (purchaseObserver != null) {
			purchaseObserver.onRequestPurchaseResponse(requestPurchaseTask, responseCode);
		}
	}

	/**
	 * A null intent is treated as a canceled purchase. Unknown actions are ignored.
	 */
	public void handleCommand(Intent intent, int startId) {
		if (intent == null) {// no intent: report the purchase as canceled
			sendPurchaseResponse(PurchaseStatus.CANCELED);
			return;
		}
		String action = intent.getAction();

		if ("com.netqin.billing.CONFIRM_NOTIFICATION".equals(action)) {
			confirmNotifications(startId,
					intent.getStringArrayExtra("notification_id"));
		} else if ("com.netqin.billing.GET_PURCHASE_INFORMATION".equals(action)) {
			// Message 209 is posted to the observer's handler before the info request runs, and
			// only when both the observer and its handler exist.
			if(purchaseObserver != null && purchaseObserver.getHandler() != null) {
				purchaseObserver.getHandler().sendEmptyMessage(209);
			}
			requestPurchaseInfo(startId,
					new String[] { intent.getStringExtra("notification_id") });
		} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
			handlePurchaseStateChanged(startId,
					intent.getStringExtra("inapp_signed_data"),
					intent.getStringExtra("inapp_signature"));
		} else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
			// An absent request id becomes -1, and an absent code becomes RESULT_ERROR's ordinal
			// before fromCode maps it.
			long requestId = intent.getLongExtra("request_id", -1L);
			BillingResponseCode responseCode = BillingResponseCode.fromCode(intent.getIntExtra(
					"response_code", BillingResponseCode.RESULT_ERROR.ordinal()));
            Logger.logDebug("InAppBilling","ResponseCode : " + responseCode);
            checkResponseCode(requestId, responseCode);
		}
	}

	public boolean requestPurchase(String productId) {
		// productId must be non-null; surrounding whitespace is trimmed before the request is
		// built.
		return (new RequestPurchaseTask(this,productId.trim())).runRequest();
	}

	public void unbindMarketService() {
		Logger.logDebug("InAppBilling", "unbindMarketServices...");
		try {
			// unbindService throws IllegalArgumentException when this connection is not bound. In
			// that case marketService is not cleared and stopSelf is skipped.
			getApplicationContext().unbindService(this);
			marketService = null;
			stopSelf();
		} catch (IllegalArgumentException e) {
			Logger.logWarning("InAppBilling", e + "");
		}

	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Every start command, including a restart with a null intent, is routed through
		// handleCommand.
		handleCommand(intent, startId);
	}
}
