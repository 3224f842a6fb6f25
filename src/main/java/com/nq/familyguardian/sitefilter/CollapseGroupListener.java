/*
 * Handles a click by collapsing the group that owns the first visible row of the activity's
 * expandable list.
 */
package com.nq.familyguardian.sitefilter;

import android.view.View;
import android.widget.ExpandableListView;

class CollapseGroupListener implements View.OnClickListener {

    final TypeFilterListActivity activity;

    CollapseGroupListener(final TypeFilterListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {

        // The flat index of the top row is turned into a packed position, so the owning group is
        // found even when a child row is at the top.
        final long pos = activity.listView
                .getExpandableListPosition(activity.listView
                        .getFirstVisiblePosition());
        final int groupPos = ExpandableListView.getPackedPositionGroup(pos);
        activity.listView.collapseGroup(groupPos);
    }
}
