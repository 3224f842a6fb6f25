/*
 * Sends report requests through RequestManager to a ReplacementServer and checks several things:
 * the result codes, that every callback arrives on the main thread, that a cancelled request
 * delivers nothing, and that config uploads and fetches round-trip through AppSettings. Each
 * request is built by reflection from its (Context, RequestCallback, ContentValues) constructor,
 * submitted, and awaited until its Recorder holds a result.
 */
package com.nq.familyguardian.request;

import static com.nq.familyguardian.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import com.nq.familyguardian.AppHarness;
import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.ParentControlRoot;
import com.nq.familyguardian.common.MemberInfo;
import com.nq.familyguardian.report.request.EmptySpecificRequest;
import com.nq.familyguardian.report.request.LoginRequest;
import com.nq.familyguardian.report.request.UcAuthRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
	private ReplacementServer server;
	private Context context;

	/** Records the one result a request delivers, and whether it came on the main thread. */
	static class Recorder implements RequestCallback {
		Integer result;
		boolean error;
		boolean onMainThread;

		public void onError(int errorCode) {
			this.error = true;
			// An error code lands in the same field as a result, so only error tells the two
			// apart.
			this.result = errorCode;
			this.onMainThread = Looper.myLooper() == Looper.getMainLooper();
		}

		public void onResult(int resultCode, ContentValues values) {
			this.result = resultCode;
			this.onMainThread = Looper.myLooper() == Looper.getMainLooper();
		}
	}

	@Before
	public void setUp() throws Exception {
		server = AppHarness.startServer();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Recorder send(Class<? extends NetworkRequest> type, String name, String password) throws Exception {
		final Recorder recorder = new Recorder();
		ContentValues values = new ContentValues();
		values.put("Username", name);
		values.put("Password", password);
		// Each name gets its own address, so the stored email shows which sign-up the server kept.
		values.put("Email", name + "@mail.example");
		NetworkRequest request = type.getConstructor(Context.class, RequestCallback.class, ContentValues.class)
				.newInstance(context, recorder, values);
		RequestManager.getInstance(context).submit(request);
		await(() -> recorder.result != null);
		assertTrue(recorder.onMainThread);
		return recorder;
	}

	@Test
	public void signUpAndSignInGiveTheResultsTheCallersBranchOn() throws Exception {
		assertEquals(0, (int) send(UcAuthRequest.class, "anna", "secret1").result);
		// A second sign-up under a taken name is refused with 3.
		assertEquals("3 = name taken", 3, (int) send(UcAuthRequest.class, "anna", "other12").result);
		assertEquals("anna@mail.example", server.account("anna").email);

		assertEquals(0, (int) send(LoginRequest.class, "anna", "secret1").result);
		assertEquals("4 = wrong password", 4, (int) send(LoginRequest.class, "anna", "wrong12").result);
		assertEquals("3 = no such user", 3, (int) send(LoginRequest.class, "bob", "secret1").result);

		// the update after a sign-in (command 15) stores the account's user info
		AppSettings.saveUsername(context, "anna");
		Recorder update = send(EmptySpecificRequest.class, "anna", "");
		assertEquals(0, (int) update.result);
		// The update writes anna's server uid and the user type 32 into MemberInfo.
		assertEquals(server.account("anna").uid, MemberInfo.getUid(context));
		assertEquals(32, MemberInfo.getUserType(context));
	}

	@Test
	public void aFailedTransferCallsOnError() throws Exception {
		// With the server down the transfer fails, and onError is called instead of onResult.
		server.stop();
		Recorder recorder = send(LoginRequest.class, "anna", "secret1");
		assertTrue(recorder.error);
		// A server is started again so that tearDown has one to stop.
		server = ReplacementServer.start();
	}

	@Test
	public void aCancelledRequestDeliversNothing() throws Exception {
		Recorder cancelled = new Recorder();
		ContentValues values = new ContentValues();
		values.put("Username", "anna");
		values.put("Password", "secret1");
		LoginRequest request = new LoginRequest(context, cancelled, values);
		RequestManager.getInstance(context).submit(request);
		// Cancelled and removed from the manager before it can be answered.
		request.cancel();
		RequestManager.getInstance(context).removeRequest(request);
		// requests run in order, so once this one is answered the cancelled one is done with
		send(UcAuthRequest.class, "anna", "secret1");
		assertNull(cancelled.result);
	}

	@Test
	public void configRoundTripsThroughTheServerIntoSettings() throws Exception {
		AppSettings.saveUsername(context, "anna");
		AppSettings.saveChildrenNickname(context, "Tom");
		AppSettings.saveChildrenAge(context, 4);
		// Command 46 uploads the local config; the wait ends when the server has a version for
		// anna and the local version equals it.
		RequestManager.getInstance(context).enqueueCommands(new ArrayList<Integer>(Arrays.asList(46)));
		await(() -> server.configVersions.containsKey("anna")
				&& AppSettings.getConfigVersion(context) == server.configVersions.get("anna"));
		assertTrue(server.configs.get("anna").contains("Tom"));
		long version = AppSettings.getConfigVersion(context);

		AppSettings.saveChildrenNickname(context, "Changed");
		AppSettings.saveChildrenAge(context, 8);
		// Command 47 fetches: the server copy overwrites the local changes back to Tom and 4, and
		// the version stays the same because nothing new was uploaded.
		RequestManager.getInstance(context).enqueueCommands(new ArrayList<Integer>(Arrays.asList(47)));
		await(() -> "Tom".equals(AppSettings.getChildrenNickname(context)));
		assertEquals(4, AppSettings.getChildrenAge(context));
		assertEquals(version, AppSettings.getConfigVersion(context));
		// age 4 puts up the "running" notification; a tap opens the app
		ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		// Notification id 111 is posted after the fetch, and its content intent targets
		// ParentControlRoot.
		await(() -> notifications.getNotification(111) != null);
		assertEquals(ParentControlRoot.class.getName(),
				shadowOf(notifications.getNotification(111).contentIntent).getSavedIntent().getComponent().getClassName());

		// the parent removed the child: the next fetch says so
		ReplacementServer.Account account = new ReplacementServer.Account();
		// A fresh Account with childDeleted set replaces anna's, and the next fetch has to set
		// isChildDeleted.
		account.childDeleted = true;
		server.accounts.put("anna", account);
		RequestManager.getInstance(context).enqueueCommands(new ArrayList<Integer>(Arrays.asList(47)));
		await(() -> AppSettings.isChildDeleted(context));
	}
}
