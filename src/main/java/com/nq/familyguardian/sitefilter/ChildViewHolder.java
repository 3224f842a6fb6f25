/*
 * Holds the four views of one child row; getChildView looks them up and bindChildView fills them.
 */
package com.nq.familyguardian.sitefilter;

import android.widget.ImageView;
import android.widget.TextView;

class ChildViewHolder {
    ImageView icon;
    TextView nameView;
    TextView messageView;
    ImageView checkIcon;
    final FilterExpandableAdapter adapter;

    ChildViewHolder(final FilterExpandableAdapter adapter) {
        this.adapter = adapter;
    }

}
