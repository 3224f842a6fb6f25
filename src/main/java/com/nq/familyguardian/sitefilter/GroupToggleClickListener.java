/*
 * Expands or collapses the group that owns the first visible row of the activity's list whenever
 * the attached view is clicked.
 */
package com.nq.familyguardian.sitefilter;

import android.view.View;
import android.widget.ExpandableListView;

class GroupToggleClickListener
  implements View.OnClickListener
{
  final AppBlockListActivity activity;

  GroupToggleClickListener(AppBlockListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    // Toggle the group shown at the top of the list
    int groupPosition = ExpandableListView.getPackedPositionGroup(this.activity.listView.getExpandableListPosition(this.activity.listView.getFirstVisiblePosition()));
    // The first visible row may be a child row; its packed position still yields the parent group,
    // so the toggle applies to that group.
    if (this.activity.listView.isGroupExpanded(groupPosition))
      this.activity.listView.collapseGroup(groupPosition);
    else
      this.activity.listView.expandGroup(groupPosition);
  }
}
