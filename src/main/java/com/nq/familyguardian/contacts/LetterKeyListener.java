package com.nq.familyguardian.contacts;

/**
 * 键盘输入字母时的监听
 */
class LetterKeyListener implements com.nq.familyguardian.util.KeyInputListener {

	final AddContractBySearchBar activity;

	LetterKeyListener(AddContractBySearchBar addcontractbysearchbar) {
		activity = addcontractbysearchbar;
	}

	@Override
	public void onLetterChanged(char c, int j) {
		// Letter hints are skipped while the adapter holds no contacts.
		if (!activity.contactAdapter.isEmpty()) {
			activity.showLetter(c);
		}
	}
}
