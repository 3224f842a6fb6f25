/*
 * Walks through the first run, sign-up, sign-in, the child info screen, the legal pages and the
 * parent password gate ParentHomeEnter, against a ReplacementServer started for each test. Its
 * static helpers type, click, press dialog buttons, register server accounts and wait for dialogs,
 * and DashboardTest and MembershipTest use them too. Each UI helper idles the main looper
 * afterwards so posted work has run before the next step. Steps that talk to the server are waited
 * on by polling with short sleeps. Server accounts hold a SHA-1 hex of the password, and the local
 * copy is read and written through SecurePrefs in the PREFS file.
 */
package com.nq.familyguardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvotec.Sha1Digest;
import com.nq.familyguardian.common.MemberInfo;
import com.nq.familyguardian.common.SecurePrefs;
import com.nq.familyguardian.report.request.EmptySpecificRequest;
import com.nq.familyguardian.request.RequestCallback;
import com.nq.familyguardian.request.RequestManager;
import com.nq.familyguardian.util.AppSettingKey;
import com.nq.familyguardian.util.SettingsHolder;
import com.nq.familyguardian.util.SlideLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.ReplacementServer;

/** First run, sign-in and the parent password gate, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnboardingTest {
	/**
	 * The preferences file in which SecurePrefs keeps the encrypted password entries used below.
	 */
	static final String PREFS = "com.netqin.parentControl";
	ReplacementServer server;
	ParentControl app;

	@Before
	public void setUp() throws Exception {
		server = AppHarness.startServer();
		app = (ParentControl) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Runs every task queued on the main looper, including those posted by background threads that
	 * have already finished.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each UI helper idles after acting, so the work listeners post has run before the caller
	 * checks results.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
		idle();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Presses a button (alert_positive / alert_negative) of the last dialog shown. */
	static void dialogButton(int id) {
		// Looks the id up in the latest dialog only; the click fails with a NullPointerException
		// if that dialog lacks the id.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	/**
	 * put replaces any account with the same name, which lets a test change a password on the
	 * server; every account gets uid 1001.
	 */
	static ReplacementServer.Account account(ReplacementServer server, String name, String password) {
		ReplacementServer.Account account = new ReplacementServer.Account();
		account.name = name;
		account.passwordSha1 = Sha1Digest.sha1Hex(password);
		account.uid = "1001";
		server.accounts.put(name, account);
		return account;
	}

	/** The message of the last dialog once one with a message is shown, waiting for the server. */
	static String awaitDialogMessage(int before) throws Exception {
		// 500 rounds of 20 ms give about 10 s. A new dialog without alert_message is passed over
		// and polling continues, and the method returns null when time runs out.
		for (int i = 0; i < 500; i++) {
			idle();
			if (ShadowDialog.getShownDialogs().size() > before) {
				Dialog d = ShadowDialog.getLatestDialog();
				TextView message = (TextView) d.findViewById(R.id.alert_message);
				if (message != null) {
					return message.getText().toString();
				}
			}
			Thread.sleep(20);
		}
		return null;
	}

	/** The first run from the launcher: guide, sign-up, child info and consent; returns the dashboard. */
	static Activity signUpToDashboard(ReplacementServer server) throws Exception {
		Activity root = Robolectric.buildActivity(ParentControlRoot.class).setup().get();
		Activity guide = AppHarness.next(root, 10000);
		click(guide, R.id.get_started);
		Activity signUp = AppHarness.next(guide, 5000);
		assertEquals(ParentsControlContactAccountCreate.class, signUp.getClass());
		type(signUp, R.id.email, "mum@example.com");
		type(signUp, R.id.password, "secret12");
		click(signUp, R.id.sign_up);
		Activity verify = AppHarness.next(signUp, 10000);
		assertEquals(ParentControlEmailVerify.class, verify.getClass());
		// Sign-up must have created the account on the server before the verification screen
		// opens.
		assertNotNull(server.account("mum@example.com"));
		click(verify, R.id.next);
		Activity info = AppHarness.next(verify, 5000);
		type(info, R.id.child_name, "Tom");
		type(info, R.id.num, "123");
		click(info, R.id.set_age);
		// List position 2 in the age dialog is stored as age 4, as the sign-up test checks.
		ListView ages = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_list);
		ages.performItemClick(null, 2, 2);
		dialogButton(R.id.alert_positive);
		click(info, R.id.next);
		// a number that is too short stays on the screen
		assertNull(shadowOf(info).getNextStartedActivity());
		// A full international number passes and opens the consent screen.
		type(info, R.id.num, "+4915112345678");
		click(info, R.id.next);
		Activity copa = AppHarness.next(info, 5000);
		assertEquals(CopaActivity.class, copa.getClass());
		click(copa, R.id.button_yes);
		Activity dashboard = AppHarness.next(copa, 5000);
		assertEquals(ParentControlActivity.class, dashboard.getClass());
		return dashboard;
	}

	@Test
	public void firstRunSignUpChildInfoAndConsentReachDashboard() throws Exception {
		signUpToDashboard(server);
		assertEquals("mum@example.com", AppSettings.getUsername(app));
		assertEquals(Sha1Digest.sha1Hex("secret12"),
				SecurePrefs.getEncryptedString(app, PREFS, "Password", ""));
		assertEquals("Tom", AppSettings.getChildrenNickname(app));
		assertEquals("+4915112345678", AppSettings.getStringPref(app, "parent_number"));
		assertEquals(4, AppSettings.getChildrenAge(app));
		assertFalse(AppSettings.isParentControlFirst(app));
		assertTrue(AppSettings.isParentControlButton(app));
	}

	@Test
	public void childInfoKeepsTypedInputWhenTheUserComesBack() {
		ActivityController<ParentControlChildInfo> info = Robolectric.buildActivity(ParentControlChildInfo.class).setup();
		type(info.get(), R.id.child_name, "Tom");
		type(info.get(), R.id.num, "+4915112345678");
		// Cycling from pause back to resume without destroying the activity must keep both typed
		// fields, read through the screen's own input fields.
		info.pause().stop().restart().start().resume();
		assertEquals("Tom", info.get().childNameInput.getText().toString());
		assertEquals("+4915112345678", info.get().numberInput.getText().toString());
	}

	/** A user-info sync (command 15) as the app sends it, waiting for its reply to be stored. */
	static void syncUserInfo(Context context) throws Exception {
		// Both callbacks set done, so the wait also ends on an error; callers then check the
		// stored values.
		final boolean[] done = {false};
		RequestManager.getInstance(context).submit(new EmptySpecificRequest(context, new RequestCallback() {
			public void onError(int errorCode) {
				done[0] = true;
			}

			public void onResult(int resultCode, ContentValues values) {
				done[0] = true;
			}
		}, new ContentValues()));
		AppHarness.await(() -> done[0]);
	}

	@Test
	public void aSignedUpAccountStaysFreeUntilTheServerMakesItAMember() throws Exception {
		Activity dashboard = signUpToDashboard(server);
		// Three syncs in a row must keep user type 32, no membership and website control disabled.
		for (int i = 0; i < 3; i++) {
			syncUserInfo(app);
			assertEquals(32, MemberInfo.getUserType(app));
			assertFalse(MemberInfo.isMember(app));
			assertFalse(AppSettings.isPrefEnabled(app, "website_control_button"));
		}
		// The website switch sends a free user to the member zone.
		assertEquals(ParentControlUpgradeMember.class.getName(), DashboardTest.opened(dashboard, R.id.website_switch));
		// Once the server marks the account as a member, one more sync enables website control.
		server.account("mum@example.com").isMember = true;
		syncUserInfo(app);
		assertTrue(AppSettings.isPrefEnabled(app, "website_control_button"));
	}

	@Test
	public void signInRejectsWrongPasswordThenGoesOn() throws Exception {
		account(server, "dad@example.com", "right123");
		Activity signIn = Robolectric.buildActivity(ParentsControlSignIn.class).setup().get();
		type(signIn, R.id.email, "nobody@example.com");
		type(signIn, R.id.pc_password_edit, "right123");
		int shown = ShadowDialog.getShownDialogs().size();
		click(signIn, R.id.sign_in);
		// An unknown email gets the USERNAME_NOT_EXIST message.
		assertEquals(app.getString(R.string.USERNAME_NOT_EXIST), awaitDialogMessage(shown));
		dialogButton(R.id.alert_positive);

		type(signIn, R.id.email, "dad@example.com");
		type(signIn, R.id.pc_password_edit, "wrong123");
		shown = ShadowDialog.getShownDialogs().size();
		click(signIn, R.id.sign_in);
		// A wrong password shows its message and empties the password field.
		assertEquals("The password is wrong.", awaitDialogMessage(shown));
		assertEquals("", ((EditText) signIn.findViewById(R.id.pc_password_edit)).getText().toString());
		dialogButton(R.id.alert_positive);

		type(signIn, R.id.pc_password_edit, "right123");
		click(signIn, R.id.sign_in);
		// The right password leads to child info and stores the user name.
		Intent next = AppHarness.nextIntent(signIn, 10000);
		assertEquals(ParentControlChildInfo.class.getName(), next.getComponent().getClassName());
		assertEquals("dad@example.com", AppSettings.getUsername(app));
	}

	@Test
	public void everySignInStoresTheAccountsUid() throws Exception {
		account(server, "dad@example.com", "right123");
		for (int i = 0; i < 20; i++) {
			// Each of the twenty rounds resets the user name and sets uid to "0", so every sign-in
			// has to store 1001 again.
			AppSettings.saveUsername(app, "");
			SettingsHolder.getInstance2(app).netqinPrefs.putString(AppSettingKey.uid, "0");
			Activity signIn = Robolectric.buildActivity(ParentsControlSignIn.class).setup().get();
			type(signIn, R.id.email, "dad@example.com");
			type(signIn, R.id.pc_password_edit, "right123");
			click(signIn, R.id.sign_in);
			assertNotNull(AppHarness.nextIntent(signIn, 10000));
			assertEquals("1001", MemberInfo.getUid(app));
		}
	}

	static void assertPage(Activity page, Class<?> cls, String file) throws Exception {
		assertEquals(cls, page.getClass());
		// The page must have been copied non-empty into the app's files, and the WebView must load
		// it by its canonical file URL.
		assertTrue(page.getFileStreamPath(file).length() > 0);
		assertEquals("file://" + page.getFileStreamPath(file).getCanonicalPath(),
				shadowOf((WebView) page.findViewById(R.id.declare_note_content)).getLastLoadedUrl());
	}

	@Test
	public void disclaimerPrivacyAndIntroOpenFromTheirScreens() throws Exception {
		Activity signUp = Robolectric.buildActivity(ParentsControlContactAccountCreate.class).setup().get();
		click(signUp, R.id.service);
		assertPage(AppHarness.next(signUp, 5000), Disclaimer.class, "license.htm");
		Activity signIn = Robolectric.buildActivity(ParentsControlSignIn.class).setup().get();
		click(signIn, R.id.privacy_policy);
		assertPage(AppHarness.next(signIn, 5000), Privacy.class, "privacy.htm");

		Activity home = Robolectric.buildActivity(ParentHomeActivity.class).setup().get();
		click(home, R.id.parent_control_button);
		Activity intro = AppHarness.next(home, 5000);
		assertEquals(ParentControlEnterDeclare.class, intro.getClass());
		((SlideLayout) intro.findViewById(R.id.enterDeclare)).scrollToPage(1);
		// After scrolling the intro's SlideLayout to page 1, the selected pointer moves from
		// point_1 to point_2.
		assertEquals(R.drawable.page_pointer_selected, DashboardTest.icon(intro, R.id.point_2));
		assertEquals(R.drawable.page_pointer_default, DashboardTest.icon(intro, R.id.point_1));
	}

	@Test
	public void disclaimerAndPrivacyOpenWhenTheirPageCannotBeCopied() throws Exception {
		// a folder where the page is copied to: the copy fails, the screen still opens
		assertTrue(new File(app.getFileStreamPath("license.htm"), "old").mkdirs());
		assertTrue(new File(app.getFileStreamPath("privacy.htm"), "old").mkdirs());
		Activity signUp = Robolectric.buildActivity(ParentsControlContactAccountCreate.class).setup().get();
		click(signUp, R.id.service);
		assertEquals(Disclaimer.class, AppHarness.next(signUp, 5000).getClass());
		Activity signIn = Robolectric.buildActivity(ParentsControlSignIn.class).setup().get();
		click(signIn, R.id.privacy_policy);
		assertEquals(Privacy.class, AppHarness.next(signIn, 5000).getClass());
	}

	private ParentHomeEnter gate() {
		return Robolectric.buildActivity(ParentHomeEnter.class).setup().get();
	}

	private void login(ParentHomeEnter enter, String password) {
		type(enter, R.id.password, password);
		click(enter, R.id.login);
	}

	@Test
	public void passwordGateLocalThenServerLogin() throws Exception {
		AppSettings.saveParentControlFirst(app, false);
		AppSettings.saveUsername(app, "dad@example.com");
		// A local password is stored encrypted under pc_encrypt_password, and matching it opens
		// the dashboard with no server call.
		SecurePrefs.putEncryptedString(app, PREFS, "pc_encrypt_password", "local123");
		ParentHomeEnter enter = gate();
		login(enter, "local123");
		assertEquals(ParentControlActivity.class.getName(),
				shadowOf(enter).getNextStartedActivity().getComponent().getClassName());
		assertTrue(enter.isFinishing());

		// the password changed on the server: the local check fails, the server accepts it
		account(server, "dad@example.com", "newpass1");
		enter = gate();
		login(enter, "newpass1");
		Intent next = AppHarness.nextIntent(enter, 10000);
		assertEquals(ParentControlActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(server.requests.toString().contains("verifyAccount.htm"));

		// and the new password now passes locally, without the server
		server.stop();
		enter = gate();
		login(enter, "newpass1");
		assertEquals(ParentControlActivity.class.getName(),
				shadowOf(enter).getNextStartedActivity().getComponent().getClassName());
		server = ReplacementServer.start();
	}

	@Test
	public void passwordGateTellsChinesePasswordsApart() throws Exception {
		AppSettings.saveParentControlFirst(app, false);
		AppSettings.saveUsername(app, "dad@example.com");
		SecurePrefs.putEncryptedString(app, PREFS, "pc_encrypt_password", "你好你好你好");
		ParentHomeEnter enter = gate();
		login(enter, "你好你好你好");
		assertEquals(ParentControlActivity.class.getName(),
				shadowOf(enter).getNextStartedActivity().getComponent().getClassName());
		// each character ends in the same byte as the parent's
		enter = gate();
		// These six characters are different from the stored ones and must not open the dashboard.
		login(enter, "池白池白池白");
		assertNull(shadowOf(enter).getNextStartedActivity());
	}

	@Test
	public void passwordGateLocksAfterFiveFailures() throws Exception {
		AppSettings.saveUsername(app, "dad@example.com");
		account(server, "dad@example.com", "right123");
		ParentHomeEnter enter = gate();
		String message = null;
		// Five wrong passwords in a row, each waiting for its dialog; the field must still be
		// enabled before each try.
		for (int i = 0; i < 5; i++) {
			assertTrue(enter.passwordField.isEnabled());
			int shown = ShadowDialog.getShownDialogs().size();
			login(enter, "wrong123");
			message = awaitDialogMessage(shown);
		}
		// the fifth failure within a minute shows the lock notice over the wrong-password one
		assertEquals(app.getString(R.string.pc_login_fail_frequently), message);
		// After the lock both the password field and the login button are disabled.
		assertFalse(enter.passwordField.isEnabled());
		assertFalse(enter.loginButton.isEnabled());
	}
}
