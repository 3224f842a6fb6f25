/*
 * Flips the blocked flag of a tapped child in one of five groups of the activity's adapter, then
 * refreshes the list. Group positions 0 to 4 each use their own adapter getter and setter pair.
 * Any other group position changes nothing, but the list is still refreshed and the click is still
 * consumed.
 */
package com.nq.familyguardian.sitefilter;

import android.view.View;
import android.widget.ExpandableListView;

class ChildClickListener
  implements ExpandableListView.OnChildClickListener
{
  final AppBlockListActivity activity;

  ChildClickListener(AppBlockListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
  {
    // Toggle the block flag of the tapped item in its group
    if (groupPosition == 0)
    {
      // Only 0 counts as unblocked, so 0 becomes 1 and any nonzero value becomes 0; for example, a
      // stored 2 would also become 0.
      if (this.activity.adapter.getItemGroup0(childPosition).blocked == 0)
        this.activity.adapter.setItemBlockedGroup0(childPosition, 1);
      else
        this.activity.adapter.setItemBlockedGroup0(childPosition, 0);
    }
    if (groupPosition == 1)
    {
      if (this.activity.adapter.getItemGroup1(childPosition).blocked == 0)
        this.activity.adapter.setItemBlockedGroup1(childPosition, 1);
      else
        this.activity.adapter.setItemBlockedGroup1(childPosition, 0);
    }
    if (groupPosition == 2)
    {
      if (this.activity.adapter.getItemGroup2(childPosition).blocked == 0)
        this.activity.adapter.setItemBlockedGroup2(childPosition, 1);
      else
        this.activity.adapter.setItemBlockedGroup2(childPosition, 0);
    }
    if (groupPosition == 3)
    {
      if (this.activity.adapter.getItemGroup3(childPosition).blocked == 0)
        this.activity.adapter.setItemBlockedGroup3(childPosition, 1);
      else
        this.activity.adapter.setItemBlockedGroup3(childPosition, 0);
    }
    if (groupPosition == 4)
    {
      if (this.activity.adapter.getItemGroup4(childPosition).blocked == 0)
        this.activity.adapter.setItemBlockedGroup4(childPosition, 1);
      else
        this.activity.adapter.setItemBlockedGroup4(childPosition, 0);
    }
    // Redraws the rows so the changed flag shows; this runs for every click, including group
    // positions outside 0 to 4.
    this.activity.adapter.notifyDataSetChanged();
    // Returning true marks the click as handled by this listener.
    return true;
  }
}
