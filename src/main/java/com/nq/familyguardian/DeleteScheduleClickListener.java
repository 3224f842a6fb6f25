/*
 * Closes the item menu and asks the user to confirm deleting the item view given at construction,
 * which must be a BowserTimeListItem or the cast fails. Only OK acts, through
 * DeleteConfirmListener; cancel just closes the dialog.
 */
package com.nq.familyguardian;

import android.view.View;

import com.nq.familyguardian.util.AlertDialogBuilder;

class DeleteScheduleClickListener implements View.OnClickListener {

	final ParentBowserTimeSettings settings;

	final View view;

	DeleteScheduleClickListener(ParentBowserTimeSettings settings, View v) {
		this.settings = settings;
		this.view = v;
	}

	@Override
	public void onClick(View v) {
		settings.itemMenu.dismiss();
		final BowserTimeListItem item = (BowserTimeListItem) view;
		new AlertDialogBuilder(settings).setTitle(
				R.string.pc_net_list_website_delete).setMessage(
				R.string.pc_confirm_delete).setPositiveButton(
				R.string.label_ok, new DeleteConfirmListener(this, item))
				.setNegativeButton(R.string.label_cancel, null).create().show();
	}

}
