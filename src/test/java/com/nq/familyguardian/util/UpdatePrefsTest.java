package com.nq.familyguardian.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nq.familyguardian.AppHarness;
import com.nq.familyguardian.common.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SettingsHolder's netqinPrefs, its aliases, UpdatePrefs and CommonUtils' direct reads are one store. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePrefsTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		AppHarness.resetStatics();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void oneNetqinStoreUnderEveryName() {
		SettingsHolder holder = SettingsHolder.getInstance2(context);
		assertSame(holder, SettingsHolder.getInstance(context));
		holder.preferences.putInt(AppSettingKey.softwareupdatetype, 2);
		assertEquals(2, UpdatePrefs.getUpdateType(context, 0));
		assertEquals(2, holder.netqinPrefs.getInt(AppSettingKey.softwareupdatetype, 0));
		UpdatePrefs.setUpdateType(context, 1);
		assertEquals(1, holder.prefs.getInt(AppSettingKey.softwareupdatetype));

		holder.netqinPrefs.putString(AppSettingKey.uid, "4711");
		assertEquals("4711", CommonUtils.getUid(context));

		CommonUtils.saveSoftExitState(context, true);
		assertTrue(UpdatePrefs.getExitState(context));
		UpdatePrefs.setExitState(context, false);
		assertFalse(context.getSharedPreferences("netqin", Context.MODE_PRIVATE).getBoolean("softExitState", true));

		// the pay store is a different file
		holder.payPrefs.putString(PaymentKey.signature, "sig");
		assertEquals("", holder.netqinPrefs.getString(PaymentKey.signature, ""));
	}
}
