/*
 * Dialog button handler that passes every click to SoftwareUpdate.finishUpdate(); the dialog and
 * the button index are ignored.
 */
package com.nq.familyguardian.softupdate;

import android.content.DialogInterface;

class SoftwareUpdateRetryListener implements DialogInterface.OnClickListener
{
	final SoftwareUpdate activity;
	
	SoftwareUpdateRetryListener(SoftwareUpdate activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.finishUpdate();
	}
}
