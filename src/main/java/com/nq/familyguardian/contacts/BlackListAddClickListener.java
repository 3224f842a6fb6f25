/*
 * Click handler that opens the activity's add dialog for whichever view it is attached to.
 */
package com.nq.familyguardian.contacts;

import android.view.View;

class BlackListAddClickListener implements View.OnClickListener{

	final BlackListActivity activity;
	BlackListAddClickListener(BlackListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showAddDialog();
	}
}
