/*
 * Drives MainService and the app monitor inside Robolectric and checks what they send and start.
 * The SOS and locate tests replace the shadow of the default SmsManager with RecordingSms, start
 * MainService with a locate intent, and poll the recorded texts from the test thread. The monitor
 * tests first bind a member account through the replacement server, then fake foreground usage
 * events and read back which activities AppMonitor started. setUp and tearDown start and stop the
 * server, clear the recorded SMS list, the monitor's listeners and the GeoLocateEndpoint places.
 * These are shared statics and singletons, so one test's leftovers would otherwise reach the next.
 */
package com.nq.familyguardian.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.widget.EditText;
import android.widget.TextView;

import com.nq.familyguardian.AppHarness;
import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.ParentHomeActivity;
import com.nq.familyguardian.R;
import com.nq.familyguardian.common.SecurePrefs;
import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.db.WebsiteDbAdapter;
import com.nq.familyguardian.monitor.AppMonitor;
import com.nq.familyguardian.report.request.EmptySpecificRequest;
import com.nq.familyguardian.request.RequestManager;
import com.nq.familyguardian.sitefilter.SiteBlockActivity;
import com.nq.familyguardian.sitefilter.URLTimeLimitSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.GeoLocateEndpoint;
import stubs.ReplacementServer;

/** SOS and locate SMS through MainService, and the screens the monitor starts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MainServiceTest.RecordingSms.class)
public class MainServiceTest {

	/** Keeps every SMS sent (the stock shadow keeps only the last). */
	@Implements(SmsManager.class)
	public static class RecordingSms extends ShadowSmsManager {
		/**
		 * Static so it outlives any one shadow instance; the service may send from a background
		 * thread while awaitSms reads from the test thread, hence the synchronized list.
		 */
		static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

		@Implementation
		protected void sendTextMessage(String to, String center, String text, PendingIntent sentIntent,
				PendingIntent deliveryIntent) {
			// Stored as "number:text" so a test can check recipient and body in one contains or
			// equals.
			sent.add(to + ":" + text);
		}
	}

	private Application app;
	private ReplacementServer server;

	@Before
	public void setUp() throws Exception {
		// A fresh server for every test; tearDown stops it.
		server = AppHarness.startServer();
		app = RuntimeEnvironment.getApplication();
		RecordingSms.sent.clear();
		// The default SmsManager lives for the whole run; an earlier test class may have given it
		// the stock shadow, so it gets the recording one here.
		Field shadow = SmsManager.class.getDeclaredField("__robo_data__");
		shadow.setAccessible(true);
		// Swaps the shadow object on that one SmsManager, so its sendTextMessage reaches the
		// override above.
		shadow.set(SmsManager.getDefault(), new RecordingSms());
	}

	@After
	public void tearDown() {
		// AppMonitor is a singleton; without this, listeners from one test would keep starting
		// screens in the next.
		AppMonitor.getInstance(app).clearListeners();
		server.stop();
		// The places map is static, so a cell registered by one locate test would still resolve in
		// a later one.
		GeoLocateEndpoint.places.clear();
	}

	/**
	 * Polls up to 500 times at 20 ms (about 10 s), then asserts the exact count, so a missing or
	 * an extra SMS both fail.
	 */
	private void awaitSms(int count) throws Exception {
		for (int i = 0; i < 500 && RecordingSms.sent.size() < count; i++) {
			Thread.sleep(20);
		}
		assertEquals(count, RecordingSms.sent.size());
	}

	/**
	 * Turns off both location providers, so the only position the service can be fed is the
	 * phone's cell data, then runs one start command (flags 0, start id 1).
	 */
	private void locate(Intent intent) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// Robolectric only records started services, so the test builds and starts this one
		// itself.
		Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void helpCountdownSendsSosTextToEachParentNumber() throws Exception {
		// Two parent numbers are set, so the SOS text must go to each: awaitSms(2) below.
		AppSettings.putStringPref(app, "parent_number", "5550001");
		AppSettings.putStringPref(app, "other_number_two", "5550002");
		AppSettings.saveHelpSmsContent(app, "Come and get me");
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ParentHomeActivity home = Robolectric.buildActivity(ParentHomeActivity.class).setup().get();
		home.findViewById(R.id.btn_help).performClick();
		AppHarness.save(home, 0);
		// The five-image countdown runs to its end (its last tick has under a second left).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		// The end of the countdown starts MainService rather than sending directly; the recorded
		// intent is replayed through locate().
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("com.netqin.control.MainService.ParentLocate", started.getAction());
		assertEquals(4, started.getIntExtra("type", 0));
		locate(started);
		awaitSms(2);
		assertTrue(RecordingSms.sent.contains("5550001:Come and get me"));
		assertTrue(RecordingSms.sent.contains("5550002:Come and get me"));
	}

	@Test
	public void helpWithSosOffSendsNothing() throws Exception {
		AppSettings.putStringPref(app, "parent_number", "5550001");
		AppSettings.saveHelpSmsContent(app, "Come and get me");
		AppSettings.putBooleanPref(app, "help_button_setting", false);
		locate(new Intent(app, MainService.class).setAction("com.netqin.control.MainService.ParentLocate")
				.putExtra("type", 4));
		// There is nothing to poll for, so this waits a fixed 2 s; an SMS sent later than that
		// would not be seen.
		Thread.sleep(2000);
		assertTrue(RecordingSms.sent.isEmpty());
	}

	@Test
	public void bothCountdownDialogsAreWideEnoughToRead() throws Exception {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ParentHomeActivity home = Robolectric.buildActivity(ParentHomeActivity.class).setup().get();
		// The same check runs for both buttons in turn.
		for (int button : new int[] { R.id.btn_help, R.id.btn_location }) {
			home.findViewById(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The index is that of the dialog the click just showed, the last one in the shown
			// list.
			AppHarness.save(home, ShadowDialog.getShownDialogs().size() - 1);
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Width is in pixels, so 280 dp is scaled by density: at density 2.0 the decor view
			// must be at least 560 px wide.
			assertTrue(dialog.getWindow().getDecorView().getWidth() >= 280 * app.getResources().getDisplayMetrics().density);
			// Cancelling dismisses this dialog before the next button is clicked, so the next
			// getLatestDialog is the new one.
			dialog.findViewById(R.id.btn_cancle).performClick();
		}
	}

	@Test
	public void locateSendsTheMapLinkOfTheGeolocatedCell() throws Exception {
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(77, 4242);
		locateSendsTheMapLinkOf(cell);
	}

	/** Locate (type 3) in the given cell (area 77, cell 4242) of network 310-260, a place the geolocation stand-in knows. */
	private void locateSendsTheMapLinkOf(CellLocation cell) throws Exception {
		AppSettings.putStringPref(app, "parent_number", "5550001");
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkOperator("310260");
		shadowOf(tm).setCellLocation(cell);
		GeoLocateEndpoint.places.put("310-260-77-4242", new double[] { 47.5, -122.25 });
		locate(new Intent(app, MainService.class).setAction("com.netqin.control.MainService.ParentLocate")
				.putExtra("type", 3));
		// Only parent_number is set, so exactly one SMS is expected.
		awaitSms(1);
		assertEquals("5550001:https://maps.google.com/maps?q=47.5,-122.25", RecordingSms.sent.get(0));
	}

	/** A phone that sees one neighbouring cell (the stock shadow reports none). */
	@Implements(TelephonyManager.class)
	public static class OneNeighbour extends ShadowTelephonyManager {
		@Implementation
		protected List<NeighboringCellInfo> getNeighboringCellInfo() {
			// The neighbour carries signal -60 and cell 4243, one more than the serving cell. The
			// expected key still holds 4242, so the serving cell must win over it.
			return Collections.singletonList(new NeighboringCellInfo(-60, 4243));
		}
	}

	@Test
	@Config(shadows = OneNeighbour.class)
	public void locateSendsTheCellOfACdmaPhoneThatSeesNeighbours() throws Exception {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		CdmaCellLocation cell = new CdmaCellLocation();
		// Base station 4242 and network id 77 must reach the same 77-4242 key that the GSM tests
		// build from area and cell id.
		cell.setCellLocationData(4242, 0, 0, 5, 77);
		locateSendsTheMapLinkOf(cell);
	}

	@Test
	public void locateSendsTheCellOfAGsmPhoneWhoseNetworkTypeIsCdma() throws Exception {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The phone type stays at the shadow's default while only the network type says CDMA; the
		// GSM cell must still be read.
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_CDMA);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(77, 4242);
		locateSendsTheMapLinkOf(cell);
	}

	/** Protection is on for a member: the server's user info (command 15) says so. */
	private void memberWithProtectionOn() throws Exception {
		ReplacementServer.Account account = new ReplacementServer.Account();
		account.name = "parent@example.com";
		account.uid = "1001";
		account.isMember = true;
		// The account is keyed by its name, the same name saved as the app's username below.
		server.accounts.put(account.name, account);
		AppSettings.saveUsername(app, account.name);
		AppSettings.saveParentControlButton(app, true);
		// An empty request makes the app fetch user info, from which the server's member flag
		// turns access on.
		RequestManager.getInstance(app).submit(new EmptySpecificRequest(app, new ContentValues()));
		// Polls up to 10 s for the request thread to store the result; the assert after the loop
		// fails the test on timeout.
		for (int i = 0; i < 500 && !AppSettings.isAccessAllowed(app); i++) {
			Thread.sleep(20);
		}
		assertTrue(AppSettings.isAccessAllowed(app));
	}

	/** Brings the app to the front and returns the screens the monitor started, by class. */
	private Map<String, Intent> inFront(String packageName, String className) {
		// A MOVE_TO_FOREGROUND event stamped now is what the monitor reads as the app in front.
		UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
		shadowOf(usm).addEvent(org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder.buildEvent()
				.setPackage(packageName).setClass(className).setTimeStamp(System.currentTimeMillis())
				.setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
		// Two seconds of main-looper time let the monitor's scheduled checks run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Map<String, Intent> started = new HashMap<String, Intent>();
		Intent intent;
		// Draining the queue means each call sees only starts since the previous call; two starts
		// of one class keep only the later intent.
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			// Keys are short class names relative to the app package, such as
			// ".sitefilter.SiteBlockActivity"; an empty map means nothing was started.
			started.put(intent.getComponent().getShortClassName(), intent);
		}
		return started;
	}

	/**
	 * Category and classification are the same for every app added here; only the is_block flag
	 * differs.
	 */
	private void addApp(String packageName, int blocked) {
		ContentValues values = new ContentValues();
		values.put("packageName", packageName);
		values.put("appName", packageName);
		values.put("is_block", blocked);
		values.put("category", 0);
		values.put("classification", 3);
		WebsiteDbAdapter.getInstance(app).insertApp(values);
	}

	@Test
	public void monitorStartsTheBlockGateAndLockScreens() throws Exception {
		memberWithProtectionOn();
		addApp("com.example.game", 1);
		addApp("com.example.free", 0);
		// The monitor must be running before any app is brought to the front.
		Robolectric.buildService(MainService.class).create().startCommand(0, 1);

		// The app stored with is_block 0 starts nothing.
		assertTrue(inFront("com.example.free", "com.example.free.Main").isEmpty());
		Intent block = inFront("com.example.game", "com.example.game.Main").get(".sitefilter.SiteBlockActivity");
		assertEquals(2, block.getIntExtra("type", -1));
		SiteBlockActivity notice = Robolectric.buildActivity(SiteBlockActivity.class, block).setup().get();
		AppHarness.save(notice, 0);
		assertEquals(app.getString(R.string.pc_app_blocked),
				((TextView) notice.findViewById(R.id.netName)).getText().toString());

		SecurePrefs.putEncryptedString(app, "com.netqin.parentControl", "pc_encrypt_password", "secret1");
		// With a password stored, bringing Settings to the front starts the password gate.
		Intent gate = inFront("com.android.settings", "com.android.settings.Settings").get(".sitefilter.URLTimeLimitSetting");
		URLTimeLimitSetting screen = Robolectric.buildActivity(URLTimeLimitSetting.class, gate).setup().get();
		AppHarness.save(screen, 0);
		((EditText) screen.findViewById(R.id.passwordET)).setText("secret1");
		screen.findViewById(R.id.makeSure).performClick();
		// The right password finishes the gate screen.
		assertTrue(screen.isFinishing());
		// Back in Settings after the right password, the gate does not ask again.
		assertTrue(inFront("com.android.settings", "com.android.settings.Settings").isEmpty());

		// A schedule covering now (start = end: all day, every day) with the lock and app bits.
		ContentValues rule = new ContentValues();
		rule.put("startTime", 0L);
		rule.put("endTime", 0L);
		rule.put("repeat", 127);
		rule.put("type", 1 | 16);
		rule.put("enable", 1);
		// The rule's app list holds the free app's row id, so an app that is not blocked on its
		// own is caught by the schedule.
		rule.put("applist", String.valueOf(WebsiteDbAdapter.getInstance(app).getAppId("com.example.free")));
		app.getContentResolver().insert(HistoryProvider.scheduleUri, rule);
		// ParentControl.onCreate arms the lock, before this test's preference cache was reset.
		AppSettings.putBooleanPref(app, "pc_lock_enable", true);
		Map<String, Intent> started = inFront("com.example.free", "com.example.free.Main");
		// The block screen started by the schedule carries block_from 1, and the lock screen is
		// started with it.
		assertEquals(1, started.get(".sitefilter.SiteBlockActivity").getIntExtra("block_from", -1));
		assertTrue(started.containsKey(".LockActivity"));

		// Destroying a MainService stops further starts: the blocked game then brings up no
		// screen.
		Robolectric.buildService(MainService.class).create().destroy();
		assertTrue(inFront("com.example.game", "com.example.game.Main").isEmpty());
	}

	@Test
	public void callAndSmsRulesCoverTheDialerAndSmsApp() throws Exception {
		memberWithProtectionOn();
		ContentValues rule = new ContentValues();
		rule.put("startTime", 0L);
		rule.put("endTime", 0L);
		rule.put("repeat", 127);
		// Start equals end with repeat 127 again, as in the schedule above, so the rule covers the
		// present moment.
		rule.put("type", 2 | 4);
		rule.put("enable", 1);
		app.getContentResolver().insert(HistoryProvider.scheduleUri, rule);
		// Setting the default dialer lets the monitor recognize com.android.dialer as the phone
		// app.
		shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage("com.android.dialer");
		Robolectric.buildService(MainService.class).create().startCommand(0, 1);

		Intent call = inFront("com.android.dialer", "com.android.dialer.DialtactsActivity").get(".sitefilter.SiteBlockActivity");
		// The dialer's block screen is started with type 4.
		assertEquals(4, call.getIntExtra("type", -1));
		Intent sms = inFront("com.android.mms", "com.android.mms.ui.ConversationList").get(".sitefilter.SiteBlockActivity");
		SiteBlockActivity notice = Robolectric.buildActivity(SiteBlockActivity.class, sms).setup().get();
		AppHarness.save(notice, 0);
		// The SMS app's block screen shows the SMS-blocked text, not the app-blocked one.
		assertEquals(app.getString(R.string.pc_sms_block),
				((TextView) notice.findViewById(R.id.netName)).getText().toString());
	}
}
