/*
 * Checks that LogFileUtil.writeLog writes to today's per-user file and prunes old ones. Files in
 * getLogDir are named uid_yyyyMMdd.txt, and the uid is read from the netqin preferences that setUp
 * fills.
 */
package com.nq.familyguardian.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nq.familyguardian.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LogFileUtilTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		AppHarness.resetStatics();
		context = RuntimeEnvironment.getApplication();
		// writeLog takes both the 77 in the file name and the uid:77 line from this value.
		context.getSharedPreferences("netqin", Context.MODE_PRIVATE).edit().putString("uid", "77").commit();
	}

	private File logOf(int daysAgo) {
		Calendar c = Calendar.getInstance();
		// Uses local calendar days, matching the date format, so 0 means today's file.
		c.add(Calendar.DAY_OF_YEAR, -daysAgo);
		return new File(LogFileUtil.getLogDir(context), "77_" + new SimpleDateFormat("yyyyMMdd").format(c.getTime()) + ".txt");
	}

	@Test
	public void writeLogKeepsSevenDaysAndDeletesOlder() throws Exception {
		File dir = new File(LogFileUtil.getLogDir(context));
		dir.mkdirs();
		// A file 6 days old survives and one 7 days old goes: counting today, at most seven dated
		// files remain.
		File old = logOf(7), older = logOf(30), kept = logOf(6);
		for (File f : new File[] { old, older, kept })
			assertTrue(f.createNewFile());

		LogFileUtil.writeLog(context, "hello log");

		assertFalse(old.exists());
		assertFalse(older.exists());
		assertTrue(kept.exists());
		// writeLog creates today's file itself; the text holds the uid line and the message after
		// a colon, ending in a newline.
		String today = new String(Files.readAllBytes(logOf(0).toPath()));
		assertTrue(today, today.contains("uid:77") && today.contains(":hello log\n"));
	}
}
