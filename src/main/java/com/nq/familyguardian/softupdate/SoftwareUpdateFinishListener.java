package com.nq.familyguardian.softupdate;

import android.content.DialogInterface;

class SoftwareUpdateFinishListener implements DialogInterface.OnClickListener
{
	final SoftwareUpdate activity;
	
	SoftwareUpdateFinishListener(SoftwareUpdate activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.finishUpdate();
	}
}
