/*
 * Lets the user pick numbers from the device call log. onCreate lays out the page, shows a
 * progress dialog and starts one CallRecordLoadTask. loadCallRecords walks the call log newest
 * first and keeps one ContactDetail per number, matched by normalizeNumber, filling it with the
 * number, date, contact name and call type. Row taps go to CallRecordItemClickListener, and each
 * button gets its own CallRecordAddClickListener.
 */
package com.nq.familyguardian.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nq.familyguardian.R;
import com.nq.familyguardian.config.ContactDetail;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 获取通话记录页面
 */
public class GetCallRecords extends Activity {


	/**
	 * Assigned at the end of onCreate, after the load task has already been started.
	 */
	Context context;

	LinearLayout noCallLayout;// 没有通话记录页面

	ListView callList;// 通话记录列表

	/**
	 * Still null when passed to the load task; loadCallRecords builds and returns its own local
	 * list instead of filling this field.
	 */
	List records;

	Button addButton;

	Button cancelButton;
	HashSet selectedPositions = new HashSet();// 选中对象的序号
	private CallRecordLoadTask loadTask;
	private ProgressDialog progressDialog;
	private TextView titleView;
	private ImageView parentControlButton;
	private AdapterView.OnItemClickListener itemClickListener = new CallRecordItemClickListener(
			this);
	/**
	 * Extract all numeric digits from the given user-entered string.
	 */
	public static String extractDigits(String input) {
		// Null and empty input come back unchanged; otherwise only characters that
		// Character.isDigit accepts are kept, so "+1 (555) 010-1234" becomes "15550101234".
		if (!TextUtils.isEmpty(input)) {
			StringBuilder numDigitsOnly = new StringBuilder();
			for (int i = 0; i < input.length(); i++) {
				char c = input.charAt(i);
				if (Character.isDigit(c)) {
					numDigitsOnly.append(c);
				}
			}
			return numDigitsOnly.toString();
		} else {
			return input;
		}
	}

	/**
	 * Lookup the contact name by its number
	 */
	private String lookupContactName(String incomingNumber) {
		String name = null;
		if (!TextUtils.isEmpty(incomingNumber)) {
			// Only the first matching contact's display name is used; the method returns null when
			// the number is empty, no cursor comes back or nothing matches.
			Uri phoneUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(incomingNumber));
			Cursor cursor = getContentResolver().query(phoneUri,
					new String[] { ContactsContract.Contacts._ID,
									ContactsContract.Contacts.DISPLAY_NAME }, null, null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				}
				cursor.close(); // Don't forget to close your cursor
			}
		}

		return name;
	}

	// 找到页面上的组件并且初始化
	private void initViews() {
		parentControlButton = (ImageView) findViewById(R.id.parent_control_button);
		titleView = (TextView) findViewById(R.id.activity_name);
		callList = (ListView) findViewById(R.id.listView);
		addButton = (Button) findViewById(R.id.add);
		cancelButton = (Button) findViewById(R.id.cancel);
		noCallLayout = (LinearLayout) findViewById(R.id.layout_no_call_log);// 没有通话记录layout
		addButton.setOnClickListener(new CallRecordAddClickListener(this));
		cancelButton.setOnClickListener(new CallRecordAddClickListener(this));
		callList.setOnItemClickListener(itemClickListener);
		// The add button starts disabled and grey until a row is selected.
		addButton.setEnabled(false);
		addButton.setTextColor(getResources().getColor(R.color.lightgrey));
		callList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);// 多选
	}

	/**
	 * This normalizes strings of phone numbers so that they can be compared. 此方法的目的就是获取八位号码
	 */
	private String normalizeNumber(String contactNumber) {
		StringBuilder result = new StringBuilder();
		contactNumber = extractDigits(contactNumber);
		// Example: "0755-8888-1234" reduces to "075588881234", twelve digits, so "88881234" is
		// returned; "12345" or an empty string is returned as is, and null stays null.
		if (contactNumber != null
				&& contactNumber.length() > 8) {
			result.append(contactNumber.substring(contactNumber.length()
					- 8, contactNumber.length()));
		} else {
			return contactNumber;
		}

		return result.toString();
	}

	/**
	 * 开启progressbar
	 */
	private void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.block_loding_desc));
		progressDialog.setProgress(1);
		progressDialog.show();
	}

	/**
	 * 关闭progressbar
	 */
	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void startLoading() {
		// Guarded so a repeat call does not start a second task; loadTask is never reset, so
		// loading runs once per activity instance.
		if (loadTask == null) {
			loadTask = new CallRecordLoadTask(this);
			loadTask.execute(records);
		}
	}

	// 查询所有的本地通话记录，每个号码只保留一条
	public List loadCallRecords() {
		Uri reqUri = CallLog.Calls.CONTENT_URI;
		List records = new ArrayList();
		ContentResolver cr = getContentResolver();
		// Only rows with a number are read, newest call first.
		Cursor cursor = cr.query(
				reqUri,
				new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
								CallLog.Calls.TYPE, CallLog.Calls.NEW, CallLog.Calls.DURATION,
								CallLog.Calls.DATE },
				CallLog.Calls.NUMBER + " IS NOT NULL ",
						null,
						CallLog.Calls.DATE + " DESC"

						);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String contactPerson = cursor.getString(cursor
						.getColumnIndex(CallLog.Calls.NUMBER));
				int callType = cursor
						.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
				// Any call type other than incoming, outgoing or missed is recorded as incoming.
				if (callType != CallLog.Calls.INCOMING_TYPE
						&& callType != CallLog.Calls.OUTGOING_TYPE
						&& callType != CallLog.Calls.MISSED_TYPE)
					callType = CallLog.Calls.INCOMING_TYPE;
				String normalizedNumber = normalizeNumber(contactPerson);
				boolean isExist = false;
				// Linear scan over every record kept so far, which continues even after a match is
				// found.
				for (int i = 0; i < records.size(); i++) {
					// Each kept record stores its number through setBirthday. Because rows arrive
					// newest first, the record kept for a number is its most recent call.
					if (normalizeNumber(
							((ContactDetail) records.get(i)).getBirthday())
							.equals(normalizedNumber))
						isExist = true;
				}
				if (!isExist) {
					// The contact lookup runs only for numbers not seen before, costing one
					// provider query each.
					String name = lookupContactName(contactPerson);
					long date = cursor.getLong(cursor
							.getColumnIndex(CallLog.Calls.DATE));
					ContactDetail detail = new ContactDetail();
					// Fields hold, in order, the raw number, the call date in milliseconds as
					// text, the looked-up name (possibly null) and the call type as text.
					detail.setBirthday(contactPerson);
					detail.setName(String.valueOf(date));
					detail.setPhone(name);
					detail.setWebsite(String.valueOf(callType));// 临时将通话类型存储
					records.add(detail);
				}
			}
			cursor.close();
		} else if (cursor != null) {
			// The cursor is closed whether or not it had rows.
			cursor.close();
		}
		return records;
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.get_calling);
		initViews();
		// The dialog is shown before the task starts, so it covers the whole load.
		showProgressDialog();
		startLoading();
		context = this;
		titleView.setText(getString(R.string.block_add_calling));
		parentControlButton.setVisibility(View.GONE);
	}
}
