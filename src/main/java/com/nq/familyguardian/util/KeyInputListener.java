package com.nq.familyguardian.util;

/**
 * Told by QuickSearchBar which letter of its index is touched.
 */
public interface KeyInputListener {

	void onLetterChanged(char letter, int index);
}
