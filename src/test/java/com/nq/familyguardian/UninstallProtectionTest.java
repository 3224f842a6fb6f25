/*
 * Drives the uninstall gate screens against a ReplacementServer holding one account, anna, whose
 * server and local passwords both start as secret1. Each test builds an activity with Robolectric,
 * types a password and clicks, then reads the starts the shadows recorded. Two things are shared
 * across tests: the static ParentsControlUninstallProtection.uninstallRequested flag, and the
 * request windows kept by UninstallProtectionTimerThread. For that reason setUp clears the flag,
 * and the monitor test ends every open window before and after each pass.
 */
package com.nq.familyguardian;

import static com.nq.familyguardian.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.nq.familyguardian.common.SecurePrefs;
import com.nq.familyguardian.monitor.AppMonitor;
import com.nq.familyguardian.service.MainService;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

import stubs.ReplacementServer;

/** Uninstall protection, uninstall feedback and the removed-child screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UninstallProtectionTest {
	private Application app;
	private ReplacementServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHarness.startServer();
		app = RuntimeEnvironment.getApplication();
		ReplacementServer.Account account = new ReplacementServer.Account();
		account.name = "anna";
		account.uid = "1001";
		// The server keeps only the SHA-1 hex of the password; the monitor test later swaps this
		// hash so that the server and local passwords differ.
		account.passwordSha1 = com.alvotec.Sha1Digest.sha1Hex("secret1");
		server.accounts.put(account.name, account);
		AppSettings.saveUsername(app, "anna");
		// The local copy of the password; the monitor test shows the app-details gate still taking
		// it after the server hash has changed.
		SecurePrefs.putEncryptedString(app, "com.netqin.parentControl", "pc_encrypt_password", "secret1");
		// The flag is static and stays set after an accepted password, so every test starts from
		// false.
		ParentsControlUninstallProtection.uninstallRequested = false;
	}

	@After
	public void tearDown() {
		// The AppMonitor singleton outlives the test, so its listeners are cleared before the next
		// test adds its own.
		AppMonitor.getInstance(app).clearListeners();
		server.stop();
	}

	/**
	 * Opens the gate for one uninstall_type (0 or 1 here), types the password and presses login;
	 * the returned screen's shadow holds whatever the click started. The count of dialogs shown so
	 * far is handed to AppHarness.save with the screen, before the click.
	 */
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
		// The second pull gives the earlier start: the uninstall request, with a package: URI
		// naming this app.
		Intent delete = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:" + app.getPackageName(), delete.getDataString());
		assertTrue(ParentsControlUninstallProtection.uninstallRequested);

		// Type 1 with the same password skips the feedback and the uninstall and opens the system
		// app-details page.
		screen = protection(1, "secret1");
		assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void screenStartedWithoutATypeOpensAppDetails() throws Exception {
		// With no uninstall_type extra the result matches type 1, not type 0.
		ParentsControlUninstallProtection screen = Robolectric.buildActivity(ParentsControlUninstallProtection.class,
				ParentsControlUninstallProtection.createIntent(app)).setup().get();
		screen.passwordEdit.setText("secret1");
		screen.findViewById(R.id.bt_text_guard_login).performClick();
		assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				shadowOf(screen).getNextStartedActivity().getAction());
	}

	/** Brings a page to the front for one pass of the monitor; returns the type of gate it started, -1 if none. */
	private int gateFor(String packageName, String className) {
		// The usage-stats shadow supplies the foreground event that the monitor reads to learn
		// which page is in front.
		UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
		shadowOf(usm).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
				.setClass(className).setTimeStamp(System.currentTimeMillis())
				.setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
		// One second of main-looper time lets the monitor make its pass over the new event.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int type = -1;
		// Drains every start the application recorded, so none leaks into the next call; if
		// several gates started, the last one's type wins.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && i.getComponent().getClassName().endsWith("UninstallProtection")) {
				type = i.getIntExtra("uninstall_type", -1);
			}
		}
		return type;
	}

	/** Ends the request windows still open, earlier tests' too (an interrupt ends the timer's wait early). */
	private static void endRequestWindows() throws InterruptedException {
		// Timer threads from earlier tests are still alive in the same JVM, so they are found by
		// class rather than by a kept reference; join waits until each has ended.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof UninstallProtectionTimerThread) {
				t.interrupt();
				t.join();
			}
		}
	}

	@Test
	public void uninstallPagesAreGatedWheneverInFrontOutsideTheRequestWindow() throws Exception {
		// Protection turned on as a user does: a trial, the settings row, the device admin accepted.
		AppSettings.saveFreeTime(app, 30);
		AppSettings.saveParentControlButton(app, true);
		ActivityController<ParentControlSetting> settings = Robolectric.buildActivity(ParentControlSetting.class).setup();
		settings.get().findViewById(R.id.uninstall_protection).performClick();
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(app, NqDeviceAdmin.class));
		// Pausing and resuming lets the settings screen see the device admin that was just made
		// active.
		settings.pause().resume();
		// Turning protection on may leave a request window open; closing it makes the first
		// gateFor below see a gate.
		endRequestWindows();
		Robolectric.buildService(MainService.class).create().startCommand(0, 1);
		// The app-details page opens with the local password, the uninstall dialog with a new one
		// known only to the server.
		String[][] pages = { { "com.android.settings", "com.android.settings.InstalledAppDetails", "secret1" },
				{ "com.android.packageinstaller", "com.android.packageinstaller.UninstallerActivity", "newpass1" } };
		// From here on the server password is newpass1, while the local one stays secret1.
		server.accounts.get("anna").passwordSha1 = com.alvotec.Sha1Digest.sha1Hex("newpass1");
		// Type 1 runs first; pages[1 - type] gives pages[0] for type 1 and pages[1] for type 0.
		for (int type = 1; type >= 0; type--) {
			String[] page = pages[1 - type];
			assertEquals(type, gateFor(page[0], page[1]));
			// Back on the gate: the page is in front again, and so is the gate.
			assertEquals(type, gateFor(page[0], page[1]));
			protection(type, page[2]);
			await(() -> ParentsControlUninstallProtection.uninstallRequested);
			// Right after acceptance a request window is open, so the same page in front starts no
			// gate (-1).
			assertEquals(-1, gateFor(page[0], page[1]));
			endRequestWindows();
			// Once the window's timer thread has been interrupted, the page is gated again.
			assertEquals(type, gateFor(page[0], page[1]));
		}
	}

	@Test
	public void wrongPasswordIsCheckedByTheServerThenShowsTheErrorAndClears() throws Exception {
		// wrong12 matches neither password; the error arrives as a CustomAlertDialog, which the
		// wait polls for.
		final ParentsControlUninstallProtection screen = protection(0, "wrong12");
		await(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
		// By then the field has been emptied and nothing has been started.
		assertEquals("", screen.passwordEdit.getText().toString());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		((CustomAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dismissing the error still leaves the flag unset.
		assertEquals(false, ParentsControlUninstallProtection.uninstallRequested);
	}

	@Test
	public void submitSendsTheChosenReasonAndText() throws Exception {
		UninstallFeedBack feedback = Robolectric.buildActivity(UninstallFeedBack.class).setup().get();
		feedback.feedbackTwo.setChecked(true);
		feedback.inputEdit.setText("Too strict");
		AppHarness.save(feedback, 0);
		feedback.submitButton.performClick();
		// Waiting for the screen to finish orders the server check below after the submit.
		await(() -> feedback.isFinishing());
		// The server's list holds one entry: the reason's number (2 for feedbackTwo) and the typed
		// text, joined by a bar.
		assertEquals("[2|Too strict]", server.feedback.toString());
	}

	@Test
	public void removedChildIsOfferedTheUninstallFromThePasswordGate() throws Exception {
		// The parent removed the child; the next config sync (47) brings the server's answer.
		server.accounts.get("anna").childDeleted = true;
		// One run of the sync service fetches the config, and the server's answer sets the
		// child-deleted setting.
		Robolectric.buildService(SyncService.class, new Intent(app, SyncService.class)).create().startCommand(0, 1);
		await(() -> AppSettings.isChildDeleted(app));
		URLTimeLimitSetting gate = Robolectric.buildActivity(URLTimeLimitSetting.class).setup().get();
		((EditText) gate.findViewById(R.id.passwordET)).setText("secret1");
		// With the child removed, the right password on the URLTimeLimitSetting gate leads to the
		// uninstall offer.
		gate.findViewById(R.id.makeSure).performClick();
		Intent next = shadowOf(gate).getNextStartedActivity();
		assertEquals(ParentControlUninstallServer.class.getName(), next.getComponent().getClassName());
		// The offer screen is built from the very intent the gate started, so any extras it
		// carried reach it.
		ParentControlUninstallServer offer = Robolectric.buildActivity(ParentControlUninstallServer.class, next)
				.setup().get();
		AppHarness.save(offer, ShadowDialog.getShownDialogs().size());
		// The uninstall button starts an ACTION_DELETE request.
		offer.findViewById(R.id.uninstall).performClick();
		assertEquals(Intent.ACTION_DELETE, shadowOf(offer).getNextStartedActivity().getAction());
	}
}
