/*
 * Makes tapping a group header behave like an accordion: other expanded groups are collapsed
 * first, then the tapped group is toggled.
 */
package com.nq.familyguardian.sitefilter;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener
  implements ExpandableListView.OnGroupClickListener
{
  final AppBlockListActivity activity;

  GroupClickListener(AppBlockListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
  {
    // Keep at most one group expanded
    int groupCount = this.activity.adapter.getGroupCount();
    for (int j = 0; j < groupCount; j++)
    {
      if ((this.activity.listView.isGroupExpanded(j)) && (j != groupPosition))
        this.activity.listView.collapseGroup(j);
    }
    // Checked after the loop, which skips the tapped group, so the group's own state decides
    // whether it closes or opens.
    if (this.activity.listView.isGroupExpanded(groupPosition))
      this.activity.listView.collapseGroup(groupPosition);
    else
      this.activity.listView.expandGroup(groupPosition);
    // Returning true stops the list's own group-click handling, which would otherwise toggle the
    // group a second time.
    return true;
  }
}
