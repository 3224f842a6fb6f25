package com.nq.familyguardian.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.nq.familyguardian.ParentControlRoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

	@Test
	public void runningNotificationOpensTheAppAndIsCancelledWithoutAManager() {
		Context context = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationHelper.showNotification(context, "running", true, true, 111);
		Notification n = shadowOf(manager).getNotification(111);
		assertEquals("running", shadowOf(n).getContentText());
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(ParentControlRoot.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		NotificationHelper.cancelNotification(context, null, 111);
		assertNull(shadowOf(manager).getNotification(111));
	}
}
