package com.nq.familyguardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.nq.familyguardian.common.SecurePrefs;
import com.nq.familyguardian.service.SyncService;
import com.nq.familyguardian.sitefilter.URLTimeLimitSetting;
import com.nq.familyguardian.util.CustomAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubs.ReplacementServer;

/** Issue 16: uninstall protection, uninstall feedback and the removed-child screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UninstallProtectionTest {
	private Application app;
	private ReplacementServer server;

	@Before
	public void setUp() throws Exception {
		AppHarness.resetStatics();
		app = RuntimeEnvironment.getApplication();
		server = ReplacementServer.start();
		server.pointAppAt();
		ReplacementServer.Account account = new ReplacementServer.Account();
		account.name = "anna";
		account.uid = "1001";
		account.passwordSha1 = com.alvotec.Sha1Digest.sha1Hex("secret1");
		server.accounts.put(account.name, account);
		AppSettings.saveUsername(app, "anna");
		SecurePrefs.putEncryptedString(app, "com.netqin.parentControl", "pc_encrypt_password", "secret1");
		ParentsControlUninstallProtection.uninstallRequested = false;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; !done.call(); i++) {
			if (i > 1000) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private ParentsControlUninstallProtection protection(int type, String password) throws Exception {
		Intent intent = ParentsControlUninstallProtection.createIntent(app).putExtra("uninstall_type", type);
		ParentsControlUninstallProtection screen = Robolectric.buildActivity(ParentsControlUninstallProtection.class,
				intent).setup().get();
		screen.passwordEdit.setText(password);
		AppHarness.save(screen, ShadowDialog.getShownDialogs().size());
		screen.findViewById(R.id.bt_text_guard_login).performClick();
		return screen;
	}

	@Test
	public void rightPasswordUninstallsWithFeedbackOrOpensAppDetails() throws Exception {
		ParentsControlUninstallProtection screen = protection(0, "secret1");
		// The shadow hands back the latest start first.
		assertEquals(UninstallFeedBack.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		Intent delete = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:" + app.getPackageName(), delete.getDataString());
		assertTrue(ParentsControlUninstallProtection.uninstallRequested);

		screen = protection(1, "secret1");
		assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void wrongPasswordIsCheckedByTheServerThenShowsTheErrorAndClears() throws Exception {
		final ParentsControlUninstallProtection screen = protection(0, "wrong12");
		await(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
		assertEquals("", screen.passwordEdit.getText().toString());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		((CustomAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(false, ParentsControlUninstallProtection.uninstallRequested);
	}

	@Test
	public void submitSendsTheChosenReasonAndText() throws Exception {
		UninstallFeedBack feedback = Robolectric.buildActivity(UninstallFeedBack.class).setup().get();
		feedback.feedbackTwo.setChecked(true);
		feedback.inputEdit.setText("Too strict");
		AppHarness.save(feedback, 0);
		feedback.submitButton.performClick();
		await(() -> feedback.isFinishing());
		assertEquals("[2|Too strict]", server.feedback.toString());
	}

	@Test
	public void removedChildIsOfferedTheUninstallFromThePasswordGate() throws Exception {
		// The parent removed the child; the next config sync (47) brings the server's answer.
		server.accounts.get("anna").childDeleted = true;
		Robolectric.buildService(SyncService.class, new Intent(app, SyncService.class)).create().startCommand(0, 1);
		await(() -> AppSettings.isChildDeleted(app));
		URLTimeLimitSetting gate = Robolectric.buildActivity(URLTimeLimitSetting.class).setup().get();
		((EditText) gate.findViewById(R.id.passwordET)).setText("secret1");
		gate.findViewById(R.id.makeSure).performClick();
		Intent next = shadowOf(gate).getNextStartedActivity();
		assertEquals(ParentControlUninstallServer.class.getName(), next.getComponent().getClassName());
		ParentControlUninstallServer offer = Robolectric.buildActivity(ParentControlUninstallServer.class, next)
				.setup().get();
		AppHarness.save(offer, ShadowDialog.getShownDialogs().size());
		offer.findViewById(R.id.uninstall).performClick();
		assertEquals(Intent.ACTION_DELETE, shadowOf(offer).getNextStartedActivity().getAction());
	}
}
