/*
 * Adapter for the SMS picker list that renders each BookRecord as an icon, a name, the body and a
 * formatted date. For every row, getView runs a contacts PhoneLookup through isContact to choose
 * the contact or stranger icon. It shows the stored contact name, or the address when that is
 * empty. It also reads the system TIME_12_24 setting to pick the TimeFormatter mode. Row views are
 * recycled through an SmsItemHolder kept in the view tag.
 */
package com.nq.familyguardian.contacts;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nq.familyguardian.R;
import com.nq.familyguardian.config.BookRecord;
import com.nq.familyguardian.util.TimeFormatter;

import java.util.List;

/**
 * 未被拉黑的sms记录列表适配器
 */
public class SmsRecordAdapter extends BaseAdapter {

	private android.content.Context context;
	private List records;

	public SmsRecordAdapter(Context context, List records) {
		this.context = context;
		this.records = records;
	}

	/**
	 * 根据号码是否为联系人返回相应的icon
	 */
	private int iconFor(BookRecord record) {
		return !isContact(record.getEdition()) ? R.drawable.stranger_icon
				: R.drawable.contacts_icon;
	}

	/**
	 * 根据号码确定一个联系人是否存在
	 */
	public boolean isContact(String incomingNumber) {
		boolean isContact = false;
		// A null or empty number counts as not a contact, and no query is made.
		if (!TextUtils.isEmpty(incomingNumber)) {
			Uri phoneUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(incomingNumber));
			Cursor cursor = context.getContentResolver().query(phoneUri,
					new String[] { ContactsContract.Contacts._ID }, null,
					null, null);
			if (cursor != null) {
				// Any matching row makes it a contact; the returned ids themselves are not read.
				isContact = cursor.getCount() > 0;
				cursor.close();
			} else {
				isContact = false;
			}
		}

		return isContact;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		SmsItemHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.get_sms_record_item, null);
			holder = new SmsItemHolder(this);
			holder.typeIcon = (ImageView) view
					.findViewById(R.id.image_sms_type);
			holder.nameText = (TextView) view
					.findViewById(R.id.text_sms_name);
			holder.bodyText = (TextView) view
					.findViewById(R.id.text_sms_body);
			holder.dateText = (TextView) view
					.findViewById(R.id.text_sms_date);
			view.setTag(holder);
		} else {
			holder = (SmsItemHolder) view.getTag();
		}
		BookRecord record = (BookRecord) records.get(position);
		// isContact queries the contacts provider on the UI thread each time a row is bound,
		// including when a view is recycled.
		holder.typeIcon.setImageResource(iconFor(record));

		// getLanguage holds the looked-up contact name and getEdition the raw address.
		if (TextUtils.isEmpty(record.getLanguage()))
			holder.nameText.setText(record.getEdition());
		else
			holder.nameText.setText(record.getLanguage());
		holder.bodyText.setText(record.getVersion());
		// The 12/24-hour setting is read again for every bound row, so a change in system settings
		// shows up as rows are redrawn.
		String timeFormat = android.provider.Settings.System.getString(
				context.getContentResolver(),
				android.provider.Settings.System.TIME_12_24);
		// Only the exact value "24" selects mode 0; null or any other value selects mode 1.
		// Long.parseLong throws if genre (the date) is not a whole number.
		if (timeFormat != null && timeFormat.equals("24")) {// 24小时制
			holder.dateText.setText(TimeFormatter.formatDateOrTime(context,
					Long.parseLong(record.getGenre()), 0));
		} else {// 12小时制
			holder.dateText.setText(TimeFormatter.formatDateOrTime(context,
					Long.parseLong(record.getGenre()), 1));
		}

		return view;
	}

}
