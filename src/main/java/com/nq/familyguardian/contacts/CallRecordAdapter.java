/*
 * List adapter that renders ContactDetail call records as rows with a call-type icon, a name line,
 * a number line and a formatted time. Row views are inflated once and reused through a
 * CallRecordViewHolder kept in the view tag. The record fields carry other data than their names:
 * getPhone holds the contact name, getBirthday the number, getName the call time as a numeric
 * string, and getWebsite the call type.
 */
package com.nq.familyguardian.contacts;

import android.content.Context;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nq.familyguardian.R;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.config.ContactDetail;
import com.nq.familyguardian.util.TimeFormatter;

import java.util.List;

public class CallRecordAdapter extends BaseAdapter {

	private Context context;
	private List records;

	public CallRecordAdapter(Context context, List records) {
		this.context = context;
		this.records = records;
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
		// The list position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CallRecordViewHolder holder;
		// Inflate and look up child views only for a fresh row; recycled rows reuse the holder
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.get_call_record_item, null);
			holder = new CallRecordViewHolder(this);
			holder.nameView = (TextView) convertView.findViewById(R.id.phoneName);
			holder.numberView = (TextView) convertView.findViewById(R.id.phoneNum);
			holder.timeView = (TextView) convertView.findViewById(R.id.callTime);
			holder.icon = (ImageView) convertView.findViewById(R.id.callImg);
			convertView.setTag(holder);
		} else {
			holder = (CallRecordViewHolder) convertView.getTag();
		}

		ContactDetail detail = (ContactDetail) records.get(position);
		holder.icon.setImageResource(getCallIcon(detail));

		// With a stored name, the name goes on top and the number below; without one, the number
		// goes on top and repeats below only in a China locale.
		if (!TextUtils.isEmpty(detail.getPhone())) {
			holder.nameView.setText(detail.getPhone());
			holder.numberView.setText(detail.getBirthday());

		} else {
			holder.nameView.setText(detail.getBirthday());
			if (CommonUtils.isChinaLocale()) {
				holder.numberView.setText(detail.getBirthday());
			} else {
				holder.numberView.setText("");
			}
		}

		// Numbers shorter than three characters, e.g. "12", show as Unknown with an empty second
		// line, overriding the choice above; a null number throws here.
		if (detail.getBirthday().length() < 3) {
			holder.nameView.setText("Unknown");
			holder.numberView.setText("");
		}

		// The system 12/24-hour setting is read for each row; "24" passes 0 to the formatter,
		// anything else including null passes 1.
		String time_format = android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.System.TIME_12_24);
		if (time_format != null && time_format.equals("24")) {
			// Long.parseLong throws if getName is not a whole number.
			holder.timeView.setText(TimeFormatter.formatDateWithTimeSuffix(context, Long.parseLong(detail.getName()), 0));
		} else {
			holder.timeView.setText(TimeFormatter.formatDateWithTimeSuffix(context, Long.parseLong(detail.getName()), 1));
		}

		return convertView;
	}

	/**
	 * Maps the record's call type to the drawable shown beside the row.
	 */
	private int getCallIcon(ContactDetail detail) {
		int iconRes;
		// getWebsite must hold an integer string, or parseInt throws. Only incoming and missed are told apart;
		// every other type shows the outgoing icon.
		if (CallLog.Calls.INCOMING_TYPE == Integer.parseInt(detail.getWebsite())) {
			/* incoming call */
			iconRes = R.drawable.icon_call_incmoing;
		} else if (CallLog.Calls.MISSED_TYPE == Integer.parseInt(detail.getWebsite())) {
			/* missing call */
			iconRes = R.drawable.icon_call_missing;
		} else {
			/* outgoing call */
			iconRes = R.drawable.icon_call_outgoing;
		}
		return iconRes;
	}

}
