/*
 * Exercises the contacts black list on Robolectric: the call-log, SMS, contacts and manual add
 * screens, deletion from the list screen, and the filter MainService applies to ringing calls and
 * new SMS. SystemTableProvider registers the phone tables the screens read, and CallEndingTelecom
 * is installed as a shadow. The black list itself is read back through
 * HistoryProvider.contactsBlackUri in insertion order.
 */
package com.nq.familyguardian.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nq.familyguardian.AppHarness;
import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.R;
import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.service.MainService;
import com.nq.familyguardian.util.CustomAlertDialog;
import com.nq.familyguardian.util.TimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.CallEndingTelecom;
import stubs.SystemTableProvider;

/** The contacts black list: the add paths, delete, the SMS list and the filter. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallEndingTelecom.class)
public class BlackListTest {

	/**
	 * FRIEND is 13800001111 with a country code and separators, and PARENT is the parent number
	 * with dashes; both must match their plain-digit forms.
	 */
	private static final String FRIEND = "+86 138-0000-1111", PARENT = "139-0000-2222";

	private Application app;

	@Before
	public void setUp() throws Exception {
		AppHarness.resetStatics();
		app = RuntimeEnvironment.getApplication();
		// AsyncTasks run on the calling thread, so a screen's background load is done by the time
		// the call returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SystemTableProvider.registerAll();
		// The parent number is stored without separators, yet PARENT must still be recognised as
		// it.
		AppSettings.saveParentNumbers(app, "13900002222", "", "");
	}

	/**
	 * Takes alternating column and value arguments; every value is stored as its string form.
	 */
	private void put(Uri uri, Object... pairs) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			v.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		app.getContentResolver().insert(uri, v);
	}

	private List<String> blocked() {
		// Sorting by _id makes lists compare in insertion order.
		Cursor c = app.getContentResolver().query(HistoryProvider.contactsBlackUri, null, null, null, "_id");
		List<String> numbers = new ArrayList<String>();
		while (c.moveToNext()) {
			numbers.add(c.getString(c.getColumnIndex("number")));
		}
		c.close();
		return numbers;
	}

	private <T extends Activity> T open(Class<T> cls) {
		T activity = Robolectric.buildActivity(cls).setup().get();
		// Runs what the screen posted to the main looper during setup.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Picks one row of a fresh list screen and presses its add button. */
	private void pick(Class<? extends Activity> cls, int listId, int addId, int position) {
		Activity activity = open(cls);
		((ListView) activity.findViewById(listId)).performItemClick(null, position, 0);
		activity.findViewById(addId).performClick();
	}

	/**
	 * Adds the friend row twice and the parent row once, each on a fresh screen. The list must
	 * hold the stored form exactly once, and the parent pick must toast the parent-number message
	 * and leave the list unchanged.
	 */
	private void assertPathStoresOnceAndRefusesParent(Class<? extends Activity> cls, int listId, int addId,
			int friend, int parent, String stored) {
		pick(cls, listId, addId, friend);
		pick(cls, listId, addId, friend);
		assertEquals(Arrays.asList(stored), blocked());
		pick(cls, listId, addId, parent);
		assertEquals(app.getString(R.string.pc_contact_filter_parents_num), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(stored), blocked());
	}

	@Test
	public void callLogAdd() {
		put(CallLog.Calls.CONTENT_URI, "number", FRIEND, "type", 1, "date", 3000);
		// This is the same number as FRIEND in plain digits; the screen shows the two as one row,
		// so there are only two records and the parent sits at position 1.
		put(CallLog.Calls.CONTENT_URI, "number", "13800001111", "type", 2, "date", 2000);
		put(CallLog.Calls.CONTENT_URI, "number", PARENT, "type", 3, "date", 1000);
		assertEquals(2, open(GetCallRecords.class).records.size());
		// Picked numbers are stored as digits only with the country code, 8613800001111.
		assertPathStoresOnceAndRefusesParent(GetCallRecords.class, R.id.listView, R.id.add, 0, 1, "8613800001111");
	}

	@Test
	public void smsAddShowsEachConversationsDate() {
		long date = 1760000000000L;
		put(Uri.parse("content://sms/"), "thread_id", 1, "address", FRIEND, "body", "hi", "date", date, "type", 1);
		put(Uri.parse("content://sms/"), "thread_id", 2, "address", PARENT, "body", "yo", "date", date - 5000, "type", 2);
		GetSmsRecords sms = open(GetSmsRecords.class);
		// Row 0 is the newer conversation; its date text must equal TimeFormatter.formatDateOrTime
		// with style 1.
		TextView shown = (TextView) sms.adapter.getView(0, null, sms.smsList).findViewById(R.id.text_sms_date);
		assertEquals(TimeFormatter.formatDateOrTime(app, date, 1).toString(), shown.getText().toString());
		assertPathStoresOnceAndRefusesParent(GetSmsRecords.class, R.id.listView, R.id.add, 0, 1, "8613800001111");
	}

	@Test
	public void contactsAdd() {
		// Contacts are matched on data1, the phone column, with display_name as the name.
		put(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "data1", FRIEND, "display_name", "Bob");
		put(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "data1", PARENT, "display_name", "Dad");
		assertPathStoresOnceAndRefusesParent(AddContractBySearchBar.class, R.id.lv_contacts, R.id.btn_add, 0, 1,
				"8613800001111");
	}

	private void typeAndSave(String number) {
		AddManully manual = open(AddManully.class);
		((EditText) manual.findViewById(R.id.name)).setText("Bob");
		((EditText) manual.findViewById(R.id.number)).setText(number);
		manual.findViewById(R.id.btn_save).performClick();
	}

	@Test
	public void manualAdd() {
		// Too short to be a number: rejected with the pc_number_wrong toast, and nothing is
		// stored.
		typeAndSave("138-0000");
		assertEquals(app.getString(R.string.pc_number_wrong), ShadowToast.getTextOfLatestToast());
		typeAndSave("+8613800001111");
		// Typed numbers are stored as typed, + included, and the plain form of the same number
		// counts as a duplicate.
		typeAndSave("13800001111");
		assertEquals(Arrays.asList("+8613800001111"), blocked());
		typeAndSave("13900002222");
		assertEquals(app.getString(R.string.pc_contact_filter_parents_num), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("+8613800001111"), blocked());
	}

	@Test
	public void tapConfirmDeletes() {
		put(HistoryProvider.contactsBlackUri, "name", "Bob", "number", "13800001111");
		BlackListActivity list = open(BlackListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.list);
		// The delete is confirmed through a CustomAlertDialog, whose positive button is pressed
		// next.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.block_RL).performClick();
		((CustomAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The delete finishes on the main looper, so the looper is idled before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, blocked().size());
	}

	private int smsFrom(String address) {
		Cursor c = app.getContentResolver().query(Uri.parse("content://sms/"), null, "address = ?",
				new String[] { address }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void filterEndsListedCallsAndRemovesListedSms() {
		put(HistoryProvider.contactsBlackUri, "name", "Bob", "number", "13800001111");
		// Together these settings turn guarding on: a signed-in user, protection enabled, the
		// COPPA agreement and a running trial.
		AppSettings.saveUsername(app, "dad@example.com");
		AppSettings.saveParentControlButton(app, true);
		AppSettings.saveCoppaAgree(app, true);
		AppSettings.saveFreeTime(app, 30); // the trial the server grants (command 15)
		// Inserted before MainService runs, so it stays through both passes.
		put(Uri.parse("content://sms/"), "thread_id", 1, "address", FRIEND, "body", "before", "date", 0, "type", 1);
		// The SMS broadcast makes the app start a service, and that recorded intent is used to
		// create MainService.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildService(MainService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		for (boolean on : new boolean[] { true, false }) {
			AppSettings.putBooleanPref(app, "contacts_filter_button", on);
			// With the filter on, a ringing call from the listed number ends and the state drops
			// to IDLE; an unlisted caller keeps ringing either way.
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, FRIEND);
			assertEquals(on, phone.getCallState() == TelephonyManager.CALL_STATE_IDLE);
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13700003333");
			assertEquals(TelephonyManager.CALL_STATE_RINGING, phone.getCallState());
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
			// Worked count: on the first pass (filter on) the new FRIEND message is removed and
			// the unlisted one kept, giving 1 and 1. On the second pass (off) both new messages
			// stay and add to what is there, giving 2 and 2.
			put(Uri.parse("content://sms/"), "thread_id", 1, "address", FRIEND, "body", "hi", "date", 1, "type", 1);
			put(Uri.parse("content://sms/"), "thread_id", 2, "address", "13700003333", "body", "yo", "date", 2, "type", 1);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(on ? 1 : 2, smsFrom(FRIEND)); // the one from before MainService watched stays
			assertEquals(on ? 1 : 2, smsFrom("13700003333"));
		}
	}
}
