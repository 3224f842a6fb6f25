/*
 * Checks CommonUtils.getChannelId, which reads a channel id from a trailer at the end of the file
 * named by getPackageResourcePath. Each case writes a fake APK into a temporary file and points a
 * ContextWrapper at it, so only the trailer bytes vary.
 */
package com.nq.familyguardian.common;

import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;

import com.nq.familyguardian.AppHarness;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The channel id trailer at the end of the APK: magic, int32 LE id, int16 LE CRC-16 of the id. */
@RunWith(RobolectricTestRunner.class)
public class ChannelIdTest {
	/** The Application's seeding thread must not outlive this short test into the next one. */
	@Before
	public void awaitSeeding() throws Exception {
		AppHarness.awaitSeeding();
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String channelOf(int id, int crc) throws Exception {
		// Splits the id little-endian: 70123 is 0x000111EB, written as EB 11 01 00.
		byte[] idBytes = { (byte) id, (byte) (id >> 8), (byte) (id >> 16), (byte) (id >> 24) };
		final File apk = tmp.newFile();
		FileOutputStream out = new FileOutputStream(apk);
		// 64 zero bytes come before the trailer, so the reader has to find it by position from the
		// end.
		out.write(new byte[64]);
		out.write(new byte[] { (byte) 0xb5, (byte) 0x9e, 0x07, (byte) 0xb0 });
		out.write(idBytes);
		// The checksum is written low byte first, so 0x7164 goes out as 64 71.
		out.write(new byte[] { (byte) crc, (byte) (crc >> 8) });
		out.close();
		return CommonUtils.getChannelId(new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public String getPackageResourcePath() {
				return apk.getPath();
			}
		});
	}

	@Test
	public void goodTrailerGivesItsChannel() throws Exception {
		assertEquals("70123", channelOf(70123, 0x7164));
	}

	@Test
	public void badChecksumFallsBackToDefault() throws Exception {
		// A checksum one off from the right value gets the id rejected, and the default 1979 comes
		// back instead.
		assertEquals("1979", channelOf(70123, 0x7165));
	}
}
