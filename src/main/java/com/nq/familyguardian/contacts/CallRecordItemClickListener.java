/*
 * Toggles a call record's position in the screen's selection set on each tap, then updates the add
 * button: enabled, dark and labelled with the count when anything is selected, otherwise reset to
 * its plain label, grey and disabled.
 */
package com.nq.familyguardian.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.nq.familyguardian.R;

class CallRecordItemClickListener implements AdapterView.OnItemClickListener {

	final GetCallRecords records;

	CallRecordItemClickListener(GetCallRecords records) {
		this.records = records;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (records.selectedPositions.contains(position)) {
			records.selectedPositions.remove(position);
		} else {
			records.selectedPositions.add(position);
		}
		// The count after the toggle decides the button state, so deselecting the last row
		// disables add.
		final int selectedSize = records.selectedPositions.size();

		if (selectedSize > 0) {
			records.addButton.setEnabled(true);
			// E.g. three selected rows give the add text followed by "(3)".
			records.addButton.setText(records.getText(R.string.block_add) + "(" + selectedSize + ")");
			records.addButton.setTextColor(records.getResources().getColor(R.color.darkgray));
		} else {
			records.addButton.setText(R.string.block_add);
			records.addButton.setTextColor(records.getResources().getColor(R.color.lightgrey));
			records.addButton.setEnabled(false);
		}

	}
}
