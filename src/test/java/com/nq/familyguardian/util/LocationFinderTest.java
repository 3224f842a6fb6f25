/*
 * Feeds simulated GPS fixes to LocationFinder through Robolectric's ShadowLocationManager and
 * checks what it reports to this test, which acts as its LocationResultListener. setUp turns both
 * providers off so a test enables only the one it needs. onLocationReported records the result and
 * opens a one-count latch that the test awaits for up to ten seconds; the saved last location is
 * then polled from PreferenceStore.
 */
package com.nq.familyguardian.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.nq.familyguardian.AppHarness;
import com.nq.familyguardian.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class LocationFinderTest implements LocationResultListener {
	private Context context;
	private ShadowLocationManager locations;
	private ReplacementServer server;
	private final CountDownLatch reported = new CountDownLatch(1);
	private String result;

	@Before
	public void setUp() throws Exception {
		server = AppHarness.startServer();
		context = RuntimeEnvironment.getApplication();
		locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	public void onResult(int locationType) {
	}

	public void onLocationReported(String latitude, String longitude, String locationName, int locationType, String link) {
		result = latitude + "," + longitude + " type " + locationType + " " + link;
		reported.countDown();
	}

	private int fixes;

	/** Fixes 2 s apart, as a GPS delivers them (the finder asks for one a second). */
	private Location fix(double lat, double lon, float accuracy) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(accuracy);
		// Fix n is stamped now + 2000·n ms of wall time and n × 2 s of elapsed time, e.g. the
		// third fix at 6 s, so both clocks move in step.
		l.setTime(System.currentTimeMillis() + 2000L * ++fixes);
		l.setElapsedRealtimeNanos(2000000000L * fixes);
		return l;
	}

	@Test
	public void gpsKeepsTheMostAccurateFix() throws Exception {
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		new LocationFinder(context, this).start();
		// Fixes simulated before a listener is registered reach no one, so this waits up to 200 ×
		// 10 ms for the finder to register.
		for (int i = 0; i < 200 && locations.getLocationUpdateListeners().isEmpty(); i++)
			Thread.sleep(10);
		// Accuracies 50, 20 and 80 m: the expected report is the 20 m fix at 3.0,4.0, the smallest
		// radius, even though the 80 m fix came last.
		locations.simulateLocation(fix(1.0, 2.0, 50));
		locations.simulateLocation(fix(3.0, 4.0, 20));
		locations.simulateLocation(fix(5.0, 6.0, 80));
		assertTrue(reported.await(10, TimeUnit.SECONDS));
		assertEquals("3.0,4.0 type 1 https://maps.google.com/maps?q=3.0,4.0", result);
		// The handler saves the fix just after it reports it.
		for (int i = 0; i < 200 && !PreferenceStore.getLastLocation(context).endsWith(":3.0:4.0::1"); i++)
			Thread.sleep(10);
		assertTrue(PreferenceStore.getLastLocation(context).endsWith(":3.0:4.0::1"));
	}
}
