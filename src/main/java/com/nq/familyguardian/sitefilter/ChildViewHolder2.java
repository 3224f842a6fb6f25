package com.nq.familyguardian.sitefilter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one child row, looked up in getChildView and filled by bindChildView.
 */
class ChildViewHolder2 {
    ImageView  icon;
    ImageView  checkbox;
    TextView name;
    TextView appClass;
 
    final AppBlockListAdapter adapter;

    ChildViewHolder2(AppBlockListAdapter ctx) {
        adapter = ctx;
    }
}
