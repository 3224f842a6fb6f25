/*
 * Forwards each row tap to the owner's appAdapter, which toggles selection of the item at the
 * tapped position.
 */
package com.nq.familyguardian;

import android.view.View;
import android.widget.AdapterView;

class AddScheduleTimeItemClickListener
  implements AdapterView.OnItemClickListener
{
  final AddScheduleTime owner;

  AddScheduleTimeItemClickListener(AddScheduleTime owner)
  {
    this.owner = owner;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.owner.appAdapter.toggleSelection(position);
  }
}
