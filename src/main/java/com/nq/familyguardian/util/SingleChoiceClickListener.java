/*
 * Item click handler for the single-choice list. It marks the tapped row in the adapter, then
 * passes the position to the builder's singleListener along with the builder's dialog field.
 */
package com.nq.familyguardian.util;

import android.view.View;
import android.widget.AdapterView;

class SingleChoiceClickListener implements AdapterView.OnItemClickListener {
	final SingleChoiceAdapter adapter;
	final DialogBuilder dialog;

	SingleChoiceClickListener(DialogBuilder dialog, SingleChoiceAdapter adapter) {
		this.dialog = dialog;
		this.adapter = adapter;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		adapter.setCheckedItem(position);
		dialog.singleListener.onClick(dialog.dialog, position);

	}

}
