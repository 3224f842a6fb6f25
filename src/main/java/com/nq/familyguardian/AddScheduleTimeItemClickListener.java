package com.nq.familyguardian;

import android.view.View;
import android.widget.AdapterView;

class AddScheduleTimeItemClickListener
  implements AdapterView.OnItemClickListener
{
  final AddScheduleTime owner;

  AddScheduleTimeItemClickListener(AddScheduleTime paramAddScheduleTime)
  {
    this.owner = paramAddScheduleTime;
  }

  /**
   * Only the tapped row position reaches the owner's adapter; the row id is ignored.
   */
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.owner.appAdapter.toggleSelection(paramInt);
  }
}
