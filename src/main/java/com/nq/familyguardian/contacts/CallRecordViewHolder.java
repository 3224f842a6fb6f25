/*
 * Caches one call row's name, number, time and icon views so getView skips repeated lookups on
 * recycled rows.
 */
package com.nq.familyguardian.contacts;

import android.widget.ImageView;
import android.widget.TextView;

class CallRecordViewHolder{

	final CallRecordAdapter adapter;
	TextView nameView;
	TextView numberView;
	TextView timeView;
	ImageView icon;

	CallRecordViewHolder(CallRecordAdapter adapter){
		this.adapter = adapter;
	}
}
