/*
 * Confirm handler that switches the contacts filter off. It greys the switch, label and contact
 * icon on ParentControlActivity, stores contacts_filter_button as false and records that the
 * configuration changed.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class ContactsFilterOffClickListener implements DialogInterface.OnClickListener
{
    final ParentControlActivity activity;

    ContactsFilterOffClickListener(ParentControlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.contactSwitch.setBackgroundResource(R.drawable.check_box_false);
        activity.contactFilterStyleText.setText(R.string.pc_contact_filter_close);
        activity.contactImage.setImageResource(R.drawable.contact_filter_icon_gray);
        PreferenceStore.putBooleanPref(activity.context, "contacts_filter_button",
                false);
        // The change flag is set only after the switch value is stored, so the two preferences
        // stay consistent.
        PreferenceStore.saveConfigChange(activity.context, true);
    }
}
