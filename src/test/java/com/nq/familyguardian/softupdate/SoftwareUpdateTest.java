/*
 * Drives the update screens under Robolectric against a ReplacementServer started before and
 * stopped after each test. Each test launches SoftwareUpdate and checks the outcome: an up-to-date
 * message when nothing is offered, a SoftwareUpdateDownloader that saves the offered bytes and
 * starts a package-install view, a download_fail label when apkPath points into a folder that does
 * not exist, or a forced offer whose cancel finishes the activity and sets the exit state.
 */
package com.nq.familyguardian.softupdate;

import static com.nq.familyguardian.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.nq.familyguardian.AppHarness;
import com.nq.familyguardian.R;
import com.nq.familyguardian.util.UpdatePrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import stubs.ReplacementServer;

/** Check for an update, download and install, forced update. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoftwareUpdateTest {
	ReplacementServer server;
	android.app.Application app;

	@Before
	public void setUp() throws Exception {
		server = AppHarness.startServer();
		// These statics survive between tests; without the reset, a running downloader or the
		// apkPath override set by downloadThatCannotStartOffersRetry would carry over into the
		// next test.
		SoftwareUpdateDownloader.downloader = null;
		SoftwareUpdateDownloader.apkPath = null;
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** A real APK: the app's own packaged resources and manifest. */
	static byte[] apk() throws Exception {
		// Robolectric's test_config.properties names the packaged resource APK; its bytes give a
		// payload whose exact length the download test compares.
		Properties p = new Properties();
		try (InputStream in = SoftwareUpdateTest.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
			p.load(in);
		}
		return Files.readAllBytes(Paths.get(p.getProperty("android_resource_apk")));
	}

	@Test
	public void upToDateShowsTheUpToDateDialog() throws Exception {
		Activity check = Robolectric.buildActivity(SoftwareUpdate.class).setup().get();
		// String.valueOf turns a message not yet set into the text null instead of throwing, so
		// the wait keeps polling.
		await(() -> dialog() != null && String.valueOf(shadowOf(dialog()).getMessage())
				.equals(app.getString(R.string.text_version_is_uptodate)));
		AppHarness.save(check, ShadowDialog.getShownDialogs().size() - 1);
	}

	@Test
	public void optionalUpdateDownloadsAndInstalls() throws Exception {
		byte[] apk = apk();
		// The false flag is the only difference from the offer in forcedUpdateCancelExits, and the
		// stored update type is 1 here against 2 there.
		server.update.offer(Integer.MAX_VALUE, false, apk);
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
		Activity check = Robolectric.buildActivity(SoftwareUpdate.class,
				new Intent(app, SoftwareUpdate.class).putExtra("UpdateSoftware", true)).setup().get();
		final Activity download = AppHarness.next(check, 10000);
		assertTrue(download instanceof SoftwareUpdateDownloader);
		final File file = new File(app.getFilesDir(), "updateapk.apk");
		// The download counts as done only when the static downloader is back to null and the file
		// holds exactly apk.length bytes, so a partial file keeps the wait going.
		await(() -> SoftwareUpdateDownloader.downloader == null && file.length() == apk.length);
		assertEquals(1, UpdatePrefs.getUpdateType(app, 0));
		AppHarness.save(download, ShadowDialog.getShownDialogs().size() - 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.installSoftware).performClick();
		Intent install = shadowOf(download).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(file.getPath(), install.getData().getPath());
	}

	@Test
	public void downloadThatCannotStartOffersRetry() throws Exception {
		server.update.offer(Integer.MAX_VALUE, false, apk());
		// The test never creates the missing subfolder, so the file cannot be written there; the
		// downloader must then show the run-in-background button and the download_fail label.
		SoftwareUpdateDownloader.apkPath = new File(app.getFilesDir(), "missing/updateapk.apk").getPath();
		Activity check = Robolectric.buildActivity(SoftwareUpdate.class,
				new Intent(app, SoftwareUpdate.class).putExtra("UpdateSoftware", true)).setup().get();
		SoftwareUpdateDownloader download = (SoftwareUpdateDownloader) AppHarness.next(check, 10000);
		assertEquals(View.VISIBLE, download.runBackgroundButton.getVisibility());
		assertEquals(app.getString(R.string.download_fail), download.downloadLabelText.getText().toString());
	}

	@Test
	public void forcedUpdateCancelExits() throws Exception {
		server.update.offer(Integer.MAX_VALUE, true, apk());
		final Activity check = Robolectric.buildActivity(SoftwareUpdate.class).setup().get();
		await(() -> dialog() != null && dialog().getButton(AlertDialog.BUTTON_NEGATIVE) != null
				&& !String.valueOf(shadowOf(dialog()).getMessage()).equals("null"));
		assertEquals(2, UpdatePrefs.getUpdateType(app, 0));
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work the click posted before the finishing and exit
		// states are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(check.isFinishing());
		assertTrue(UpdatePrefs.getExitState(app));
	}
}
