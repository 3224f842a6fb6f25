package com.nq.familyguardian.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.EditText;
import android.widget.TextView;

import com.nq.familyguardian.AppHarness;
import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.ParentHomeActivity;
import com.nq.familyguardian.R;
import com.nq.familyguardian.common.SecurePrefs;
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
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.GeoLocateEndpoint;
import stubs.ReplacementServer;

/** Issue 11: SOS and locate SMS through MainService, and the screens the monitor starts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MainServiceTest.RecordingSms.class)
public class MainServiceTest {

	/** Keeps every SMS sent (the stock shadow keeps only the last). */
	@Implements(SmsManager.class)
	public static class RecordingSms extends ShadowSmsManager {
		static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

		@Implementation
		protected void sendTextMessage(String to, String center, String text, PendingIntent sentIntent,
				PendingIntent deliveryIntent) {
			sent.add(to + ":" + text);
		}
	}

	private Application app;
	private ReplacementServer server;

	@Before
	public void setUp() throws Exception {
		AppHarness.resetStatics();
		Field f = AppMonitor.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		app = RuntimeEnvironment.getApplication();
		RecordingSms.sent.clear();
		server = ReplacementServer.start();
		server.pointAppAt();
	}

	@After
	public void tearDown() {
		AppMonitor.getInstance(app).clearListeners();
		server.stop();
		GeoLocateEndpoint.places.clear();
	}

	private void awaitSms(int count) throws Exception {
		for (int i = 0; i < 500 && RecordingSms.sent.size() < count; i++) {
			Thread.sleep(20);
		}
		assertEquals(count, RecordingSms.sent.size());
	}

	private void locate(Intent intent) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void helpCountdownSendsSosTextToEachParentNumber() throws Exception {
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
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("com.netqin.control.MainService.ParentLocate", started.getAction());
		assertEquals(4, started.getIntExtra("type", 0));
		locate(started);
		awaitSms(2);
		assertTrue(RecordingSms.sent.contains("5550001:Come and get me"));
		assertTrue(RecordingSms.sent.contains("5550002:Come and get me"));
	}

	@Test
	public void locateSendsTheMapLinkOfTheGeolocatedCell() throws Exception {
		AppSettings.putStringPref(app, "parent_number", "5550001");
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkOperator("310260");
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(77, 4242);
		shadowOf(tm).setCellLocation(cell);
		GeoLocateEndpoint.places.put("310-260-77-4242", new double[] { 47.5, -122.25 });
		locate(new Intent(app, MainService.class).setAction("com.netqin.control.MainService.ParentLocate")
				.putExtra("type", 3));
		awaitSms(1);
		assertEquals("5550001:https://maps.google.com/maps?q=47.5,-122.25", RecordingSms.sent.get(0));
	}

	/** Protection is on for a member: the server's user info (command 15) says so. */
	private void memberWithProtectionOn() throws Exception {
		ReplacementServer.Account account = new ReplacementServer.Account();
		account.name = "parent@example.com";
		account.uid = "1001";
		account.isMember = true;
		server.accounts.put(account.name, account);
		AppSettings.saveUsername(app, account.name);
		AppSettings.saveParentControlButton(app, true);
		RequestManager.getInstance(app).submit(new EmptySpecificRequest(app, new ContentValues()));
		for (int i = 0; i < 500 && !AppSettings.isAccessAllowed(app); i++) {
			Thread.sleep(20);
		}
		assertTrue(AppSettings.isAccessAllowed(app));
	}

	private Intent inFront(String packageName, String className) {
		UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
		shadowOf(usm).addEvent(org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder.buildEvent()
				.setPackage(packageName).setClass(className).setTimeStamp(System.currentTimeMillis())
				.setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent last = null, intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			last = intent.getComponent() != null ? intent : last;
		}
		return last;
	}

	@Test
	public void monitorCoversBlockedAppAndGatesSettings() throws Exception {
		memberWithProtectionOn();
		ContentValues game = new ContentValues();
		game.put("packageName", "com.example.game");
		game.put("appName", "Game");
		game.put("is_block", 1);
		game.put("category", 0);
		game.put("classification", 3);
		WebsiteDbAdapter.getInstance(app).insertApp(game);
		Robolectric.buildService(MainService.class).create().startCommand(0, 1);

		assertEquals(null, inFront("com.example.free", "com.example.free.Main"));
		Intent block = inFront("com.example.game", "com.example.game.Main");
		assertEquals(SiteBlockActivity.class.getName(), block.getComponent().getClassName());
		assertEquals(2, block.getIntExtra("type", -1));
		SiteBlockActivity notice = Robolectric.buildActivity(SiteBlockActivity.class, block).setup().get();
		AppHarness.save(notice, 0);
		assertEquals(app.getString(R.string.pc_app_blocked),
				((TextView) notice.findViewById(R.id.netName)).getText().toString());

		SecurePrefs.putEncryptedString(app, "com.netqin.parentControl", "pc_encrypt_password", "secret1");
		Intent gate = inFront("com.android.settings", "com.android.settings.Settings");
		assertEquals(URLTimeLimitSetting.class.getName(), gate.getComponent().getClassName());
		URLTimeLimitSetting screen = Robolectric.buildActivity(URLTimeLimitSetting.class, gate).setup().get();
		AppHarness.save(screen, 0);
		((EditText) screen.findViewById(R.id.passwordET)).setText("secret1");
		screen.findViewById(R.id.makeSure).performClick();
		assertTrue(screen.isFinishing());
		// Back in Settings after the right password, the gate does not ask again.
		assertEquals(null, inFront("com.android.settings", "com.android.settings.Settings"));

		Robolectric.buildService(MainService.class).create().destroy();
		assertEquals(null, inFront("com.example.game", "com.example.game.Main"));
	}
}
