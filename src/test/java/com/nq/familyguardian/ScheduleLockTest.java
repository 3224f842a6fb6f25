/*
 * Tests schedule rules kept in HistoryProvider and the lock screen that ScheduleManager.checkLock
 * starts from them. Each test resets static state, then adds rules either directly through the
 * provider or through AddScheduleTime, and drives the rule list, the conflict check, LockActivity,
 * UnlockActivity and EmergencyCallService through taps and call-state changes. lockNow is the
 * shared setup for the lock tests: it adds a rule that spans now, enables locking, saves a parent
 * number, and builds LockActivity from the intent checkLock sent. The views the lock screens draw
 * are read from their fields by reflection.
 */
package com.nq.familyguardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.nq.familyguardian.common.SecurePrefs;
import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.monitor2.ScheduleManager;
import com.nq.familyguardian.service.EmergencyCallService;
import com.nq.familyguardian.util.CustomAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import stubs.SystemTableProvider;

/** Schedules and the lock screen they drive. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleLockTest {

	/**
	 * Repeat day bits, so MONDAY is 2, TUESDAY is 4 and MONDAY | TUESDAY is 6; a rule applies on a
	 * day when its repeat value has that bit set.
	 */
	private static final int MONDAY = 1 << 1, TUESDAY = 1 << 2;

	private Application app;

	@Before
	public void setUp() throws Exception {
		AppHarness.resetStatics();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Today's date at the given local hour and minute with zero seconds, so at(9, 0) and at(10, 0)
	 * are exactly one hour apart.
	 */
	private static long at(int hour, int minute) {
		android.text.format.Time t = new android.text.format.Time();
		t.setToNow();
		t.set(0, minute, hour, t.monthDay, t.month, t.year);
		return t.toMillis(false);
	}

	private long addRule(long start, long end, int repeat, int type) {
		ContentValues v = new ContentValues();
		v.put("startTime", start);
		v.put("endTime", end);
		v.put("repeat", repeat);
		v.put("type", type);
		// The id of the new row is taken from the last path segment of the returned Uri, so a Uri
		// ending in /5 gives 5.
		return Long.parseLong(app.getContentResolver().insert(HistoryProvider.scheduleUri, v).getLastPathSegment());
	}

	private Cursor rules() {
		// Column indexes follow this projection: 0 _id, 1 startTime, 2 endTime and 3 type. Callers
		// close the cursor.
		return app.getContentResolver().query(HistoryProvider.scheduleUri, new String[] { "_id", "startTime", "endTime", "type" },
				null, null, null);
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Taps the list row, then the popup's action (0 edit, 1 delete). */
	private void tapAction(ParentBowserTimeSettings list, int action) {
		ListView listView = (ListView) list.findViewById(R.id.bowsertime_list);
		// Idling first lets the list lay out its rows; without it getChildAt(0) can return null.
		shadowOf(Looper.getMainLooper()).idle();
		View row = listView.getChildAt(0);
		// The handler is called directly, and the popup it opens holds the actions in child order.
		list.onItemClick(listView, row, 0, 0);
		ViewGroup popup = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
		popup.getChildAt(action).performClick();
	}

	@Test
	public void addEditAndDeleteRule() {
		AddScheduleTime add = start(AddScheduleTime.class, new Intent(app, AddScheduleTime.class));
		add.startTime.set(at(9, 0));
		add.endTime.set(at(10, 0));
		// Tapping the lock option must store the rule with type 1, as the cursor check confirms.
		add.findViewById(R.id.lock_check_ll).performClick();
		add.findViewById(R.id.btn_complete).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		Cursor c = rules();
		assertTrue(c.moveToFirst());
		assertEquals(1, c.getInt(3));
		c.close();

		ParentBowserTimeSettings list = start(ParentBowserTimeSettings.class, ParentBowserTimeSettings.createIntent(app));
		assertEquals(1, list.adapter.getCount());
		tapAction(list, 0);
		Intent edit = shadowOf(list).getNextStartedActivity();
		AddScheduleTime editor = start(AddScheduleTime.class, edit);
		editor.endTime.set(at(11, 30));
		editor.findViewById(R.id.btn_complete).performClick();
		c = rules();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// Editing changes the existing row instead of adding one, so the count stays 1 and only
		// the end time moves to 11:30.
		assertEquals(at(11, 30), c.getLong(2));
		c.close();

		// Reloading makes the list show the edited rule before the delete action is tapped.
		list.reloadList();
		tapAction(list, 1);
		CustomAlertDialog confirm = (CustomAlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		c = rules();
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void overlappingRuleConflictsAndOtherDayDoesNot() {
		long id = addRule(at(9, 0), at(10, 0), MONDAY, 1);
		ScheduleManager schedules = ScheduleManager.getInstance(app);
		// 9:30 to 10:30 overlaps 9:00 to 10:00, and MONDAY | TUESDAY shares the MONDAY bit with
		// the stored rule.
		assertTrue(schedules.hasConflict(at(9, 30), at(10, 30), 1, -1, MONDAY | TUESDAY));
		// Same times, but TUESDAY shares no day bit with the stored rule.
		assertFalse(schedules.hasConflict(at(9, 30), at(10, 30), 1, -1, TUESDAY));
		// A rule starting exactly at 10:00, when the stored one ends, does not count as
		// overlapping.
		assertFalse(schedules.hasConflict(at(10, 0), at(11, 0), 1, -1, MONDAY));
		// A rule of type 2 is never compared with the stored type 1 rule.
		assertFalse(schedules.hasConflict(at(9, 30), at(10, 30), 2, -1, MONDAY));
		// An edited rule does not conflict with itself.
		assertFalse(schedules.hasConflict(at(9, 30), at(10, 30), 1, id, MONDAY));
	}

	/** LockActivity and UnlockActivity draw their views in their own windows. */
	static View window(Activity activity, String field) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so the field must be declared
		// on that exact activity class.
		Field f = activity.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (View) f.get(activity);
	}

	private ActivityController<LockActivity> lockNow() {
		long now = System.currentTimeMillis();
		// Repeat 127 sets bits 0 through 6, which include every day bit above, and the times span
		// now, so checkLock sees an active lock rule.
		addRule(now - 30 * 60000L, now + 30 * 60000L, 127, 1);
		AppSettings.putBooleanPref(app, "pc_lock_enable", true);
		AppSettings.saveParentNumbers(app, "13900002222", "", "");
		ScheduleManager.getInstance(app).checkLock();
		// Reading the intent removes it, so later checks see only activities started after this
		// point.
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
		return Robolectric.buildActivity(LockActivity.class, lock).setup();
	}

	private static void unlockWith(View unlock, String password) {
		((EditText) unlock.findViewById(R.id.pc_password_edit)).setText(password);
		unlock.findViewById(R.id.btn_login).performClick();
		// Idling runs the work the login click posted before the caller checks the lock state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void lockRuleShowsLockAndOnlyRightPasswordUnlocks() throws Exception {
		// Stores the encrypted unlock password under the shared-preferences name the unlock screen
		// is expected to read.
		SecurePrefs.putEncryptedString(app, "com.netqin.parentControl", "pc_encrypt_password", "secret12");
		LockActivity lock = lockNow().get();
		assertTrue(AppSettings.isLocked(app));
		window(lock, "lockView").findViewById(R.id.login).performClick();
		View unlock = window(start(UnlockActivity.class, shadowOf(app).getNextStartedActivity()), "unlockView");
		unlockWith(unlock, "wrong999");
		// A wrong password leaves locking enabled and the lock screen open.
		assertTrue(AppSettings.getBooleanPref(app, "pc_lock_enable"));
		assertFalse(lock.isFinishing());
		unlockWith(unlock, "secret12");
		assertFalse(AppSettings.getBooleanPref(app, "pc_lock_enable"));
		assertTrue(lock.isFinishing());
	}

	@Test
	public void parentCallLiftsLockUntilCallEnds() throws Exception {
		ActivityController<LockActivity> lock = lockNow();
		// Calling a parent lifts the lock at once, places the call and starts
		// EmergencyCallService.
		window(lock.get(), "lockView").findViewById(R.id.number_one).performClick();
		assertFalse(AppSettings.isLocked(app));
		assertEquals(Intent.ACTION_CALL, shadowOf(app).getNextStartedActivity().getAction());
		assertEquals(EmergencyCallService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The overlay is already gone; closing the screen must not remove it again.
		lock.pause().stop().destroy();

		Robolectric.buildService(EmergencyCallService.class).create();
		ScheduleManager.getInstance(app).checkLock();
		// While the call is under way, checkLock starts no lock screen even though the rule still
		// covers now.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Going off-hook and then idle is a call that has ended; the assertions expect locking to
		// be enabled again and the lock screen to be restarted.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppSettings.getBooleanPref(app, "pc_lock_enable"));
		assertEquals(LockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emergencyButtonOpensTheDialer() throws Exception {
		// first without the phone package, then with it
		window(lockNow().get(), "lockView").findViewById(R.id.emergencycall).performClick();
		assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
		// Registering the stub providers adds the phone package, so the second tap exercises the
		// case where it is present.
		SystemTableProvider.registerAll();
		window(lockNow().get(), "lockView").findViewById(R.id.emergencycall).performClick();
		assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
	}
}
