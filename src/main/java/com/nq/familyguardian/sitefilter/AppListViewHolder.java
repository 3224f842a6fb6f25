/*
 * Keeps one row's views so AppListAdapter reuses them from the row tag instead of repeated
 * lookups.
 */
package com.nq.familyguardian.sitefilter;

import android.widget.ImageView;
import android.widget.TextView;

class AppListViewHolder {
	final AppListAdapter adapter;
    ImageView  icon;
    ImageView  checkbox;
    TextView name;
    TextView appClass;
    TextView memory;

    AppListViewHolder(AppListAdapter adapter) {
        this.adapter = adapter;
    }
}
