/*
 * Keeps one row's category, name, checkbox and icon views for AppSelectAdapter, which stores it as
 * the row view's tag.
 */
package com.nq.familyguardian.sitefilter;

import android.widget.ImageView;
import android.widget.TextView;

class AppSelectViewHolder {
	final AppSelectAdapter adapter;
	TextView classView;
	TextView nameView;
	ImageView checkView;
	ImageView iconView;

	AppSelectViewHolder(AppSelectAdapter adapter) {
		this.adapter = adapter;
	}
}
