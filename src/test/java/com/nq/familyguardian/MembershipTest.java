package com.nq.familyguardian;

import static com.nq.familyguardian.AppHarness.await;
import static com.nq.familyguardian.OnboardingTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nq.familyguardian.appprotocol.CommandRequester;
import com.nq.familyguardian.appprotocol.WaitingActivity;
import com.nq.familyguardian.common.MemberInfo;
import com.nq.familyguardian.common.ServerConfig;
import com.nq.familyguardian.payment.CelcomSingleChargesActivity;
import com.nq.familyguardian.payment.InAppBillingService;
import com.nq.familyguardian.payment.MonthlyPaymentActivity;
import com.nq.familyguardian.payment.PaymentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.MarketBillingStandIn;
import stubs.ReplacementServer;

/** Member zone, subscribe through the wait screen and the plan screen, user info, card activation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MembershipTest {
	ReplacementServer server;
	ReplacementServer.Account account;
	ParentControl app;

	@Before
	public void setUp() throws Exception {
		server = AppHarness.startServer();
		// Cleared before each test so paid flags or a pending request from one test cannot reach
		// the next.
		CommandRequester.clearSharedState();
		app = (ParentControl) RuntimeEnvironment.getApplication();
		account = OnboardingTest.account(server, "parent", "secret12");
		// UID 1001 matches the uid that the account helper gives every server account.
		ContentValues uid = new ContentValues();
		uid.put("UID", "1001");
		MemberInfo.saveUserInfo(app, uid);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void subscribeShowsPlansAndThePurchaseEndsUnpaid() throws Exception {
		MarketBillingStandIn market = MarketBillingStandIn.install(app);
		Activity zone = Robolectric.buildActivity(ParentControlUpgradeMember.class).setup().get();
		AppHarness.save(zone, ShadowDialog.getShownDialogs().size());
		// A non-member sees the notPay block, with the pay block gone.
		assertEquals(View.VISIBLE, zone.findViewById(R.id.notPay).getVisibility());
		assertEquals(View.GONE, zone.findViewById(R.id.pay).getVisibility());

		Activity plans = openPlans(zone);
		LinearLayout list = (LinearLayout) plans.findViewById(R.id.monthly_layout);
		// four fixed views, then one row per plan the server offered
		assertEquals(6, list.getChildCount());
		// Six children therefore mean two plans, in rows 4 and 5.
		assertEquals("Premium 1 month", ((TextView) list.getChildAt(4).findViewById(R.id.paymentTv)).getText().toString());
		assertEquals("Premium 12 months", ((TextView) list.getChildAt(5).findViewById(R.id.textViewOne)).getText().toString());

		list.getChildAt(4).findViewById(R.id.paymentLL).performClick();
		final Activity charge = AppHarness.next(plans, 10000);
		await(() -> market.requests.contains("REQUEST_PURCHASE"));
		assertEquals(server.requests.toString(), 2, java.util.Collections.frequency(server.requests, "app.htm 9"));
		// The Market's purchase screen: the user backs out.
		market.lastPurchaseIntent.send();
		// Idling lets the purchase intent's result go out as started services.
		idle();
		// Started services are drained until the billing response intent appears, and other
		// services started during the flow are skipped.
		Intent toService = shadowOf(app).getNextStartedService();
		while (toService != null && !"com.android.vending.billing.RESPONSE_CODE".equals(toService.getAction())) {
			toService = shadowOf(app).getNextStartedService();
		}
		assertEquals("com.android.vending.billing.RESPONSE_CODE", toService.getAction());
		// InAppBillingService is run by hand with that intent, so the charge screen learns of the
		// cancel, finishes with the cancel toast and grants no membership.
		Robolectric.buildService(InAppBillingService.class, toService).create().startCommand(0, 1);
		await(() -> charge.isFinishing());
		assertEquals(app.getString(R.string.general_operation_cancel), ShadowToast.getTextOfLatestToast());
		assertFalse(MemberInfo.isMember(app));
	}

	/** Subscribe in the member zone: the wait screen runs command 9 and opens the plan screen. */
	static Activity openPlans(Activity zone) throws Exception {
		// Each hop waits up to 10 s and asserts its screen type, so callers get a ready plan
		// screen or a failed assertion.
		zone.findViewById(R.id.pay_center).performClick();
		Activity waiting = AppHarness.next(zone, 10000);
		assertTrue(waiting instanceof WaitingActivity);
		Activity plans = AppHarness.next(waiting, 10000);
		assertTrue(plans instanceof MonthlyPaymentActivity);
		return plans;
	}

	@Test
	public void theWaitScreenCannotBeCancelledWhileCancelIsLocked() throws Exception {
		AppSettings.putBooleanPref(app, "cancel_locked", true);
		Activity zone = Robolectric.buildActivity(ParentControlUpgradeMember.class).setup().get();
		int before = ShadowDialog.getShownDialogs().size();
		openPlans(zone);
		// The first dialog shown after the count taken before opening the plans is the wait
		// screen's dialog, and it must not be cancelable while cancel_locked is set.
		assertFalse(shadowOf(ShadowDialog.getShownDialogs().get(before)).isCancelable());
	}

	@Test
	public void aChargeReplyOfCodeZeroAsksYesOrNo() throws Exception {
		// The server's charge reply carries operationType 0, and the wait screen turns it into a
		// yes/no question.
		server.member.operationType = 0;
		Activity plans = openPlans(Robolectric.buildActivity(ParentControlUpgradeMember.class).setup().get());
		plans.findViewById(R.id.paymentBestValueLL).performClick();
		Activity waiting = AppHarness.next(plans, 10000);
		// Waits until the latest dialog is showing and is no longer the progress dialog, that is,
		// until the question is up.
		await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Answering No must finish the wait screen.
		idle();
		assertTrue(waiting.isFinishing());
	}

	@Test
	public void carrierAndUnicomChargesEndUnpaid() throws Exception {
		// A carrier charge with a consent prompt: the user agrees, the charge stand-in fails it.
		server.member.operationType = 31;
		Activity plans = openPlans(Robolectric.buildActivity(ParentControlUpgradeMember.class).setup().get());
		plans.findViewById(R.id.paymentBestValueLL).performClick();
		Activity waiting = AppHarness.next(plans, 10000);
		Intent start = null;
		// Polls started services for up to 10 s, idling each round, and keeps only the
		// PaymentService intent.
		for (long end = System.currentTimeMillis() + 10000; start == null && System.currentTimeMillis() < end; idle()) {
			Intent next = shadowOf(app).getNextStartedService();
			start = next != null && PaymentService.class.getName().equals(next.getComponent().getClassName()) ? next : null;
		}
		// PaymentService is created by hand and its binder is registered for bind requests, so the
		// wait screen's bindService reaches it; startCommand then runs the charge.
		ServiceController<PaymentService> service = Robolectric.buildService(PaymentService.class, start).create();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, PaymentService.class),
				new ComponentName(app, PaymentService.class), service.get().onBind(start));
		service.startCommand(0, 1);
		assertTrue(AppHarness.next(waiting, 10000) instanceof CelcomSingleChargesActivity);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(waiting.isFinishing());
		assertEquals(app.getString(R.string.payment_request_failed), ShadowToast.getTextOfLatestToast());

		// Unicom (the plan screen's debug path): the wait screen hands the order back, the SDK stand-in cancels.
		server.member.operationType = 110;
		// debugMode is static, so finally resets it and later tests stay off this path even when
		// an assertion fails.
		ServerConfig.debugMode = true;
		try {
			plans = openPlans(Robolectric.buildActivity(ParentControlUpgradeMember.class).setup().get());
			plans.findViewById(R.id.paymentLL).performClick();
			// The plan screen's startActivityForResult is replayed by hand: WaitingActivity is
			// built from its intent, and the result code and data go back to the plan screen as
			// the system would deliver them.
			ShadowActivity.IntentForResult order = shadowOf(plans).getNextStartedActivityForResult();
			final Activity unicom = Robolectric.buildActivity(WaitingActivity.class, order.intent).setup().get();
			await(() -> unicom.isFinishing());
			shadowOf(plans).receiveResult(order.intent, shadowOf(unicom).getResultCode(), shadowOf(unicom).getResultIntent());
			assertEquals(app.getString(R.string.general_operation_cancel), ShadowToast.getTextOfLatestToast());
			// The shared requestHelper is expected back at 0 once the cancel has been handled.
			assertEquals(0, CommandRequester.getSharedState().requestHelper);
		} finally {
			ServerConfig.debugMode = false;
		}
		assertFalse(MemberInfo.isMember(app));
	}

	@Test
	public void unsubscribeAfterYesAndThePayCentreFromTheMenu() throws Exception {
		// Member accounts get the menu, and the pay-centre item opens a VIEW intent for the
		// recharge page instead of an app screen.
		account.isMember = true;
		Activity zone = Robolectric.buildActivity(ParentControlUpgradeMember.class).setup().get();
		shadowOf(zone).clickMenuItem(R.id.netqin_pay_center);
		Intent page = shadowOf(zone).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().startsWith("https://pay.example/vip/card/recharge.do"));

		// Unsubscribe opens the wait screen with a question first, and nothing is sent until Yes.
		shadowOf(zone).clickMenuItem(R.id.netqin_unsubscribe);
		Activity waiting = AppHarness.next(zone, 10000);
		final Dialog question = ShadowDialog.getLatestDialog();
		assertFalse(server.requests.contains("app.htm 10"));
		((AlertDialog) question).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After Yes the server clears membership and a result dialog replaces the question.
		await(() -> ShadowDialog.getLatestDialog() != question && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertFalse(account.isMember);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Its OK button finishes the wait screen.
		idle();
		assertTrue(waiting.isFinishing());
	}

	@Test
	public void userInfoReplyIsSaved() throws Exception {
		// The account is a member of type 2 with an expiry, so the reply saved below must carry
		// all three values.
		account.isMember = true;
		account.userType = 2;
		account.expiredTime = "2030-01-01";
		// A one-element array lets the anonymous handler write the value that the polling lambda
		// reads.
		final int[] answer = {0};
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = msg.what;
			}
		};
		// Command 15 is started directly, with a main-looper handler that records msg.what; 3000
		// is the value expected once the reply has been processed.
		new CommandRequester(handler, app).start(15, false, 101, "");
		await(() -> answer[0] != 0);
		assertEquals(3000, answer[0]);
		assertTrue(MemberInfo.isMember(app));
		assertEquals(2, MemberInfo.getUserType(app));
		assertEquals("2030-01-01", MemberInfo.getExpiredTime(app));
		assertTrue(CommandRequester.getSharedState().paid);
	}

	@Test
	public void aRequesterStillSendsAfterANewWaitScreenClearedTheSharedState() throws Exception {
		final int[] answer = {0};
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = msg.what;
			}
		};
		CommandRequester requester = new CommandRequester(handler, app);
		// The state is cleared after construction, so the requester must still work without
		// anything it could have captured when built.
		CommandRequester.clearSharedState(); // as a newly opened wait screen does
		requester.start(15, false, 101, "");
		await(() -> answer[0] != 0);
		assertEquals(3000, answer[0]);
	}

	@Test
	public void retailInstallActivatesItsCardBeforeTheGuide() throws Exception {
		app.getSharedPreferences("netqin", 0).edit().remove("uid").commit(); // a first run: no UID, no user name
		// The referrer carries a retail campaign and a 20-character code in utm_content, and
		// idling lets the receiver handle the broadcast.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_campaign=retail&utm_content=ABCDEFGHIJ0123456789"));
		idle();
		Activity root = Robolectric.buildActivity(ParentControlRoot.class).setup().get();
		int before = ShadowDialog.getShownDialogs().size();
		// The root routes to the card screen, which sends the referrer code without waiting for a
		// tap.
		final CardChargeActivity card = (CardChargeActivity) AppHarness.next(root, 10000);
		// the referrer's code is sent at once; the server knows no code yet
		assertEquals(app.getString(R.string.pc_ac_error), OnboardingTest.awaitDialogMessage(before));
		OnboardingTest.dialogButton(R.id.alert_positive);

		// Once the server knows the code, pressing activate brings the success message.
		server.member.cardCodes.add("ABCDEFGHIJ0123456789");
		before = ShadowDialog.getShownDialogs().size();
		card.findViewById(R.id.activite).performClick();
		assertEquals(app.getString(R.string.pc_ac_ok), OnboardingTest.awaitDialogMessage(before));
		AppHarness.save(card, before);
		OnboardingTest.dialogButton(R.id.alert_positive);
		View sync = card.findViewById(R.id.sync_account);
		// The sync button must be visible and laid out with a height, not merely present.
		assertTrue(sync.isShown() && sync.getHeight() > 0);
		sync.performClick();
		// Syncing finishes the card screen, records card success and moves on to the guide, and a
		// fresh launch routes to the guide as well.
		await(() -> card.isFinishing());
		assertTrue(AppSettings.isCardSuccess(app));
		assertEquals(ParentControlGuideDeclare.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
		Activity again = Robolectric.buildActivity(ParentControlRoot.class).setup().get();
		assertTrue(AppHarness.next(again, 10000) instanceof ParentControlGuideDeclare);
		// the device's card becomes the new account's membership
		OnboardingTest.signUpToDashboard(server);
		OnboardingTest.syncUserInfo(app);
		assertTrue(MemberInfo.isMember(app));
		assertEquals(16, MemberInfo.getUserType(app));
		assertTrue(server.account("mum@example.com").isMember);
	}
}
