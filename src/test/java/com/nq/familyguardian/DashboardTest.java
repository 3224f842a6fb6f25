/*
 * Exercises the parent dashboard and the settings screen against a ReplacementServer that is
 * started for each test and stopped afterwards. Each test writes its starting state through
 * AppSettings, builds a screen with Robolectric, then clicks views and dialog buttons using
 * helpers from OnboardingTest that idle the main looper after every action. The static helpers
 * here return a view's background or icon resource id, its text, or the screen a click opens, and
 * OnboardingTest reuses them. Results are checked through stored preferences, drawables, started
 * or stopped intents, toasts, and the requests and configs the server recorded.
 */
package com.nq.familyguardian;

import static com.nq.familyguardian.OnboardingTest.click;
import static com.nq.familyguardian.OnboardingTest.dialogButton;
import static com.nq.familyguardian.OnboardingTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nq.familyguardian.contacts.BlackListActivity;
import com.nq.familyguardian.service.MainService;
import com.nq.familyguardian.softupdate.SoftwareUpdate;
import com.nq.familyguardian.sitefilter.AppBlockListActivity;
import com.nq.familyguardian.sitefilter.AppBrowserListActivity;
import com.nq.familyguardian.sitefilter.SiteFilterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ReplacementServer;

/** The dashboard (ParentControlActivity) and the settings screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardTest {
	/**
	 * Started in setUp and stopped in tearDown, so no server outlives its test.
	 */
	ReplacementServer server;
	ParentControl app;

	@Before
	public void setUp() throws Exception {
		server = AppHarness.startServer();
		app = (ParentControl) RuntimeEnvironment.getApplication();
		// Every test starts past the first run with parental control switched on, so the dashboard
		// opens straight away.
		AppSettings.saveParentControlFirst(app, false);
		AppSettings.saveParentControlButton(app, true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Returns the resource id the background was loaded from, as Robolectric records it, so states
	 * can be compared by id instead of by pixels.
	 */
	static int background(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * Same as background, but for an ImageView's drawable; the cast fails if the id belongs to
	 * another kind of view.
	 */
	static int icon(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity also removes the intent it returns, so each call sees only what its
	 * own click started; a click that starts nothing ends in a NullPointerException.
	 */
	static String opened(Activity a, int id) {
		click(a, id);
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Waits up to 5 s for a toast, shown once a background thread reports back. */
	static void awaitToast() throws InterruptedException {
		// 250 rounds of 20 ms give the 5 s bound, and idling each round lets a toast posted from
		// the background thread reach the main looper.
		for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(20);
			idle();
		}
	}

	@Test
	public void gateOpensDashboardWithStoredStateAndRowsOpenTheirScreens() throws Exception {
		// The account exists on the server so the gate's login can succeed there, and its trial
		// fields make access allowed afterwards.
		ReplacementServer.Account account = OnboardingTest.account(server, "dad@example.com", "right123");
		account.userType = 1; // the trial the test grants
		account.freePeriod = 30;
		AppSettings.saveUsername(app, "dad@example.com");
		// App control and schedule start off so their grey icons and unchecked switch can be
		// checked below.
		AppSettings.putBooleanPref(app, "app_software_control_button", false);
		AppSettings.putBooleanPref(app, "schedule_time_button", false);
		ParentHomeEnter enter = Robolectric.buildActivity(ParentHomeEnter.class).setup().get();
		AppHarness.save(enter, ShadowDialog.getShownDialogs().size());
		((EditText) enter.findViewById(R.id.password)).setText("right123");
		// The typed password is checked by the gate, which opens the dashboard up to 10 s later.
		click(enter, R.id.login);
		Activity main = AppHarness.next(enter, 10000);
		assertEquals(ParentControlActivity.class, main.getClass());
		assertTrue(AppSettings.isAccessAllowed(app));

		// Website and contacts filter show as on with colour icons, while app control and schedule
		// show as off with grey icons, matching the prefs written above.
		assertEquals(R.drawable.check_box_true, background(main, R.id.website_switch));
		assertEquals(R.drawable.net_icon, icon(main, R.id.website_icon));
		assertEquals(app.getString(R.string.pc_app_close), text(main, R.id.app_control_open_close));
		assertEquals(R.drawable.app_icon_grey, icon(main, R.id.app_control_icon));
		assertEquals(R.drawable.contact_filter_icon, icon(main, R.id.contacts_filter_icon));
		assertEquals(R.drawable.check_box_false, background(main, R.id.schedule_switch));
		assertEquals(R.drawable.time_icon_grey, icon(main, R.id.schedule_icon));

		// turning off asks first; turning on needs no question
		click(main, R.id.website_switch);
		// The click alone changes nothing: the pref stays true until the confirmation's positive
		// button is pressed.
		assertTrue(AppSettings.getBooleanValue(app, "website_control_button"));
		dialogButton(R.id.alert_positive);
		assertFalse(AppSettings.getBooleanValue(app, "website_control_button"));
		assertEquals(R.drawable.net_icon_grey, icon(main, R.id.website_icon));
		assertEquals(app.getString(R.string.pc_internet_protection_close), text(main, R.id.website_open_close));
		// After the click the pref and the icon both change at once.
		click(main, R.id.schedule_switch);
		assertTrue(AppSettings.getBooleanPref(app, "schedule_time_button"));
		assertEquals(R.drawable.time_icon, icon(main, R.id.schedule_icon));

		// Each row opens its own screen, and because opened() takes each intent off the queue, no
		// earlier start can satisfy a later assertion.
		assertEquals(SiteFilterActivity.class.getName(), opened(main, R.id.website_row));
		assertEquals(AppBlockListActivity.class.getName(), opened(main, R.id.app_control_row));
		assertEquals(AppBrowserListActivity.class.getName(), opened(main, R.id.app_browser_row));
		assertEquals(BlackListActivity.class.getName(), opened(main, R.id.contacts_filter_row));
		assertEquals(ParentBowserTimeSettings.class.getName(), opened(main, R.id.schedule_row));
		assertEquals(ParentControlSetting.class.getName(), opened(main, R.id.settings_row));
		assertEquals(ParentControlUpgradeMember.class.getName(), opened(main, R.id.member_row));
		assertEquals(ParentControlMenuHelp.class.getName(), opened(main, R.id.help_row));
		assertEquals(ParentControlMenuAbout.class.getName(), opened(main, R.id.about_row));
		assertEquals(ParentControlMenuAgreement.class.getName(), opened(main, R.id.agreement_row));
		// Update asks first, and SoftwareUpdate starts only after the positive button.
		click(main, R.id.update_row);
		dialogButton(R.id.alert_positive);
		assertEquals(SoftwareUpdate.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutAccessEverythingReadsOffAndTurningOnOpensMemberZone() {
		// With no trial or membership stored, every switch shows as off.
		AppSettings.putBooleanPref(app, "contacts_filter_button", false);
		Activity main = Robolectric.buildActivity(ParentControlActivity.class).setup().get();
		assertEquals(R.drawable.check_box_false, background(main, R.id.website_switch));
		// Turning contacts filter on opens the member zone instead and leaves its pref false.
		assertEquals(ParentControlUpgradeMember.class.getName(), opened(main, R.id.contacts_filter_switch));
		assertFalse(AppSettings.getBooleanPref(app, "contacts_filter_button"));
	}

	@Test
	public void leavingWithChangesOnBothSidesKeepsLocalAndUploadsIt() throws Exception {
		// Both a local change and a web-side update are flagged, so leaving asks to save and then
		// raises a second, conflict dialog.
		AppSettings.saveFreeTime(app, 30); // the trial the server grants (command 15)
		AppSettings.saveConfigChange(app, true);
		AppSettings.putBooleanPref(app, "pc_web_update", true);
		Activity main = Robolectric.buildActivity(ParentControlActivity.class).setup().get();
		main.onBackPressed();
		idle();
		dialogButton(R.id.alert_positive);
		AlertDialog conflict = (AlertDialog) ShadowDialog.getLatestDialog();
		// The conflict's positive button keeps the local settings: the screen finishes and the
		// upload runs in the background.
		conflict.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
		awaitToast();
		// The request log is printed on failure, and the upload must appear in it as an entry
		// containing " 46".
		assertTrue(server.requests.toString(), server.requests.toString().contains(" 46"));
		assertEquals(app.getString(R.string.pc_reprot_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void turningAProtectionOffAndLeavingUploadsTheNewSwitch() throws Exception {
		AppSettings.saveFreeTime(app, 30);
		AppSettings.saveUsername(app, "dad@example.com");
		Activity main = Robolectric.buildActivity(ParentControlActivity.class).setup().get();
		// Website control is switched off and confirmed, then Back with save uploads the settings.
		click(main, R.id.website_switch);
		dialogButton(R.id.alert_positive);
		main.onBackPressed();
		idle();
		dialogButton(R.id.alert_positive);
		// Polls until the server has stored a config under the user name.
		AppHarness.await(() -> server.configs.containsKey("dad@example.com"));
		// SettingsSaver's switch order: parental control on, website control off
		assertTrue(server.configs.get("dad@example.com").contains("<Switch>10"));
	}

	@Test
	public void monitoringWithOverlaysRefusedPromptsAndRefusalTurnsItOff() throws Exception {
		AppSettings.saveFreeTime(app, 30);
		AppSettings.putBooleanPref(app, "sms_enable", false);
		// Usage stats are allowed and the accessibility service is listed as enabled, so the
		// prompt that comes up has to be the overlay one.
		shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
				AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				app.getPackageName() + "/.monitor.UrlMonitorService");
		Activity main = Robolectric.buildActivity(ParentControlActivity.class).setup().get();
		int shown = ShadowDialog.getShownDialogs().size();
		click(main, R.id.monitor_row);
		AppHarness.save(main, shown);
		// The message is read from the dialog's own alert_message view.
		assertEquals(app.getString(R.string.pc_main_overlay_msg),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_message)).getText().toString());
		// Refusing the overlay prompt turns URL monitoring off, both in prefs and on its icon.
		dialogButton(R.id.alert_negative);
		assertFalse(AppSettings.getBooleanPref(app, "url_browser_enable"));
		assertEquals(R.drawable.check_box_false, icon(main, R.id.monitor_icon));
	}

	@Test
	public void newAppRuleIsStored() {
		Activity main = Robolectric.buildActivity(ParentControlActivity.class).setup().get();
		click(main, R.id.new_app_rule);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_list)).performItemClick(null, 0, 0);
		// Picking the first entry of the new-app rule list and confirming stores block_new_app as
		// false and sets ParentControl.ruleMode to 0.
		dialogButton(R.id.alert_positive);
		assertFalse(AppSettings.getBooleanValue(app, "block_new_app"));
		assertEquals(0, ParentControl.ruleMode);
	}

	@Test
	public void settingsMasterOffNumbersAndRestore() throws Exception {
		AppSettings.saveFreeTime(app, 30);
		// Website control starts false so the restore below can be seen turning it back on.
		AppSettings.putBooleanPref(app, "website_control_button", false);
		ParentControlSetting settings = Robolectric.buildActivity(ParentControlSetting.class).setup().get();
		AppHarness.save(settings, ShadowDialog.getShownDialogs().size());

		click(settings, R.id.user_info_manager4);
		// The number fields live in the dialog's window, so they are looked up from its decor view
		// and not from the activity.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) dialog.findViewById(R.id.number_one)).setText("111");
		((EditText) dialog.findViewById(R.id.number_three)).setText(" 333 ");
		// The spaces around 333 are trimmed. The empty second field is skipped, so 333 is stored
		// as other_number_two and the summary joins the saved numbers with ';' as 111;333.
		dialogButton(R.id.alert_positive);
		assertEquals("111", AppSettings.getStringPref(app, "parent_number"));
		assertEquals("333", AppSettings.getStringPref(app, "other_number_two"));
		assertEquals("111;333", text(settings, R.id.set_parent_phoneNumber));

		click(settings, R.id.system_set_restore);
		dialogButton(R.id.alert_positive);
		// Restore reports back through a toast from a background thread, and the defaults are
		// checked only after that toast.
		awaitToast();
		assertEquals(app.getString(R.string.pc_system_restore_complete), ShadowToast.getTextOfLatestToast());
		assertTrue(AppSettings.getBooleanPref(app, "website_control_button"));

		// Switching the master control off asks first; confirming clears the pref and stops
		// MainService, and the same screen updates its switch and label.
		click(settings, R.id.pc_set_relativeLayout2);
		dialogButton(R.id.alert_positive);
		assertFalse(AppSettings.isParentControlButton(app));
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(MainService.class.getName(), stopped.getComponent().getClassName());
		assertEquals(R.drawable.check_box_false, background(settings, R.id.children_switch));
		assertEquals(app.getString(R.string.pc_text_turn_off), text(settings, R.id.pc_set_open_close));
	}
}
