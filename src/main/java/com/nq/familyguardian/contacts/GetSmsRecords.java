/*
 * Lets the user pick numbers from the device's SMS store. onCreate lays out the page, shows
 * progressDialog and starts an SmsLoadTask. loadSmsRecords queries the sms content provider for
 * one row per thread, newest first. It turns each row into a BookRecord holding the address, body,
 * date, type and looked-up contact name. SmsLoadTask later stores the list in records and builds
 * the SmsRecordAdapter, and SmsAddClickListener reads records, selectedPositions and context when
 * a button is pressed.
 */
package com.nq.familyguardian.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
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
import com.nq.familyguardian.config.BookRecord;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 获取sms记录页面
 */
public class GetSmsRecords extends Activity {
	/**
	 * Set to this activity when it is constructed; loadSmsRecords casts it back to GetSmsRecords.
	 */
	Context context = this;
	/**
	 * Null until SmsLoadTask stores the result of loadSmsRecords; onCreate passes this null value
	 * as the task parameter.
	 */
	List records;
	ListView smsList;//sms记录列表
	LinearLayout noSmsLayout;//没有sms记录页面
	SmsRecordAdapter adapter;

	Button addButton;
	ProgressDialog progressDialog;
	Button cancelButton;
	HashSet selectedPositions = new HashSet();// 选中对象的序号
	private TextView titleView;
	private ImageView parentControlButton;
	private SmsLoadTask loadTask;
	private AdapterView.OnItemClickListener itemClickListener = new SmsRecordItemClickListener(this);

	/**
	 * 根据sms号码查询联系人
	 * 
	 * @param incomingNumber
	 *            号码
	 * @return 联系人名
	 */
	private String lookupContactName(String incomingNumber) {
		String name = null;

		if (!TextUtils.isEmpty(incomingNumber)) {
			// Only the first matching contact's display name is returned; an empty number, a
			// missing cursor or no match yields null.
			Uri phoneUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(incomingNumber));
			Cursor cursor = getContentResolver().query(phoneUri,
					new String[] { ContactsContract.Contacts._ID,
									ContactsContract.Contacts.DISPLAY_NAME }, null, null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					name = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				}
				cursor.close();
			}
		}
		return name;
	}

	/**
	 * 初始化界面组件
	 */
	private void initViews() {
		noSmsLayout = (LinearLayout) findViewById(R.id.layout_no_sms);
		addButton = (Button) findViewById(R.id.add);
		cancelButton = (Button) findViewById(R.id.cancel);
		smsList = (ListView) findViewById(R.id.listView);
		titleView = (TextView) findViewById(R.id.activity_name);
		parentControlButton = (ImageView) findViewById(R.id.parent_control_button);
		addButton.setOnClickListener(new SmsAddClickListener(this));
		cancelButton.setOnClickListener(new SmsAddClickListener(this));
		smsList.setOnItemClickListener(itemClickListener);
		// The add button starts disabled and grey until a row is selected.
		addButton.setEnabled(false);
		addButton.setTextColor(getResources().getColor(R.color.lightgrey));
		smsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);// 多选
	}

	// 获取本地sms记录，每个会话一条
	public List loadSmsRecords() {
		Uri SMS_INBOX = Uri.parse("content://sms/");
		ContentResolver cr = getContentResolver();

		// Extra SQL in the projection string asks for a row count, skips rows with a null address
		// or thread_id 0, groups by thread_id and orders by date descending.
		Cursor cursor = cr
				.query(SMS_INBOX,new String[] {
										" * , count(1) count from sms where address is not null and thread_id <> 0 group by thread_id "
												+ " order by date desc--" },
					null, null, null);
		// Stays null, not an empty list, when the cursor is null or has no rows; SmsLoadTask
		// treats both as having no records.
		List records = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				records = new ArrayList();
				do {
					BookRecord record = new BookRecord();
					String contactPerson = cursor.getString(cursor
							.getColumnIndex("address"));
					// Fields hold, in order, the address, the message body, the date in
					// milliseconds as text, the type as text and the contact name.
					record.setEdition(contactPerson);
					record.setVersion(cursor.getString(cursor.getColumnIndex("body")));
					record.setGenre(String.valueOf(cursor.getLong(cursor
							.getColumnIndex("date"))));
					record.setSummary(String.valueOf(cursor.getInt(cursor
							.getColumnIndex("type"))));
					// Each row costs one contacts query, so the load time grows with the number of
					// conversations.
					record.setLanguage(((GetSmsRecords) context)
							.lookupContactName(contactPerson));
					records.add(record);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return records;
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.get_sms);
		initViews();
		loadTask = new SmsLoadTask(this);
		// The dialog belongs to the activity rather than the task; SmsLoadTask dismisses it in
		// onPostExecute.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.block_loding_desc));
		progressDialog.setProgress(1);
		progressDialog.show();
		loadTask.execute(records);
		titleView.setText(getString(R.string.block_add_sms));
		parentControlButton.setVisibility(View.GONE);
	}
}
