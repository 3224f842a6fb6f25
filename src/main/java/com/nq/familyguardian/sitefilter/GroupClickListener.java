package com.nq.familyguardian.sitefilter;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener
  implements ExpandableListView.OnGroupClickListener
{
  final AppBlockListActivity activity;

  GroupClickListener(AppBlockListActivity paramAppBlockListActivity)
  {
    this.activity = paramAppBlockListActivity;
  }

  @Override
  public boolean onGroupClick(ExpandableListView paramExpandableListView, View paramView, int paramInt, long paramLong)
  {
    // Keep at most one group expanded
    int i = this.activity.adapter.getGroupCount();
    for (int j = 0; j < i; j++)
    {
      if ((this.activity.listView.isGroupExpanded(j)) && (j != paramInt))
        this.activity.listView.collapseGroup(j);
    }
    // The tapped group toggles after the others collapse, so tapping the open group leaves none
    // open.
    if (this.activity.listView.isGroupExpanded(paramInt))
      this.activity.listView.collapseGroup(paramInt);
    else
      this.activity.listView.expandGroup(paramInt);
    // Returning true consumes the click, so the list's own expand or collapse does not run as
    // well.
    return true;
  }
}
