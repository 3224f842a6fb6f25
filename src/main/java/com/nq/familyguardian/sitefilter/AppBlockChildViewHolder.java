package com.nq.familyguardian.sitefilter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one child row, looked up in getChildView and filled by bindChildView.
 */
class AppBlockChildViewHolder {
    ImageView  icon;
    ImageView  checkbox;
    TextView name;
    TextView appClass;
 
    final AppBlockListAdapter adapter;

    AppBlockChildViewHolder(AppBlockListAdapter adapter) {
        this.adapter = adapter;
    }
}
