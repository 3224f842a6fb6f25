/*
 * Caches the icon, name, body and date views of one SMS row so SmsRecordAdapter.getView can reuse
 * a recycled view without calling findViewById again.
 */
package com.nq.familyguardian.contacts;

import android.widget.ImageView;
import android.widget.TextView;

class SmsItemHolder {

	ImageView typeIcon;
	TextView nameText;
	TextView bodyText;
	TextView dateText;
	// 所属的适配器
	final SmsRecordAdapter adapter;

	SmsItemHolder(SmsRecordAdapter adapter) {
		this.adapter = adapter;
	}
}
