/*
 * Item click handler for the multi-choice list. It flips the tapped row in the adapter first, then
 * reports the position and its state after the tap to the builder's multiListener.
 */
package com.nq.familyguardian.util;

import android.view.View;
import android.widget.AdapterView;

class MultiChoiceClickListener implements AdapterView.OnItemClickListener {
	final MultiChoiceAdapter adapter;
	final DialogBuilder dialog;

	MultiChoiceClickListener(DialogBuilder dialog, MultiChoiceAdapter adapter) {
		this.dialog = dialog;
		this.adapter = adapter;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		adapter.toggleItem(position);
		dialog.multiListener.onClick(dialog.dialog, position,
				adapter.getCheckedItems().contains(position));

	}
}
