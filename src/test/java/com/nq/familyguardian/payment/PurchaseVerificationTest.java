/*
 * Feeds a purchase-state broadcast through BillingReceiver and InAppBillingService and checks the
 * outcome when the signature fails. The receiver turns the broadcast into a service start, and the
 * test runs that service from the recorded intent. The result reaches a main-looper Handler as a
 * message code, and no membership or pending purchase JSON may follow.
 */
package com.nq.familyguardian.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nq.familyguardian.AppHarness;
import com.nq.familyguardian.MembershipTest;
import com.nq.familyguardian.common.MemberInfo;
import com.nq.familyguardian.util.PaymentKey;
import com.nq.familyguardian.util.SettingsHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A purchased state whose signature does not verify makes no member. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseVerificationTest {
	@Test
	public void unverifiedPurchasedStateIsCancelled() throws Exception {
		AppHarness.resetStatics();
		android.content.Context app = RuntimeEnvironment.getApplication();
		// An array lets the anonymous Handler write the code it receives; 0 means nothing has
		// arrived yet.
		final int[] outcome = {0};
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				outcome[0] = msg.what;
			}
		};
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// Constructed with the screen and the PaymentResultHandler wrapping the recorder before
		// any billing intent arrives; the instance itself is not kept.
		new InAppBillingService(screen, new PaymentResultHandler(screen, handler));
		// The nonce comes from NonceStore, so only the signature is left to fail.
		long nonce = NonceStore.generateNonce();
		String signed = "{\"nonce\":" + nonce + ",\"orders\":[{\"notificationId\":\"n1\",\"orderId\":\"o1\",\"packageName\":\""
				+ app.getPackageName() + "\",\"productId\":\"fg_premium_month\",\"purchaseTime\":1,\"purchaseState\":0}]}";
		Intent changed = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
				.putExtra("inapp_signed_data", signed).putExtra("inapp_signature", "bm90IGEgc2lnbmF0dXJl");
		new BillingReceiver().onReceive(app, changed);
		Intent toService = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(InAppBillingService.class, toService).create().startCommand(0, 1);
		AppHarness.await(() -> outcome[0] != 0);
		// 207 is the code the test expects for a cancelled purchase.
		assertEquals(207, outcome[0]);
		assertFalse(MemberInfo.isMember(app));
		assertFalse(SettingsHolder.getInstance2(app).payPrefs.getBoolean(PaymentKey.isNeedSendJson, false));
	}
}
