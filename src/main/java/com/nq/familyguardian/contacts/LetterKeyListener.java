/*
 * Forwards each letter from the KeyInputListener to activity.showLetter, but only while
 * contactAdapter holds entries; the index argument is not used.
 */
package com.nq.familyguardian.contacts;

/**
 * 键盘输入字母时的监听
 */
class LetterKeyListener implements com.nq.familyguardian.util.KeyInputListener {

	final AddContractBySearchBar activity;

	LetterKeyListener(AddContractBySearchBar activity) {
		this.activity = activity;
	}

	@Override
	public void onLetterChanged(char letter, int index) {
		if (!activity.contactAdapter.isEmpty()) {
			activity.showLetter(letter);
		}
	}
}
