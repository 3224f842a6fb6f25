/*
 * A mutable int handed by reference, so a callee can raise count and its caller sees the new
 * value.
 */
package com.nq.familyguardian.db;

/**
 * Holds the length of the longest list entry matched so far while WebsiteDbAdapter compares the
 * white and black lists.
 */
class ProviderRef {

	int count;

	ProviderRef(WebsiteDbAdapter adapter) {
	}
}
