/*
 * Lets the keyboard's Done action hide the soft keyboard for the number field and then save, the
 * same as pressing confirm.
 */
package com.nq.familyguardian.contacts;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class ManualEditorActionListener implements TextView.OnEditorActionListener {

	final AddManully manully;

	ManualEditorActionListener(AddManully manully) {
		this.manully = manully;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) manully.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before saving so it does not stay up over whatever follows.
			imm.hideSoftInputFromWindow(manully.numberInput.getWindowToken(), 0);
			manully.saveContact();
		}
		// Returns true for every action, so the editor's default handling is consumed even for
		// actions other than Done.
		return true;
	}
}
