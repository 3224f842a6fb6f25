/*
 * Holder pairing a blacklist row's _id with its displayed name.
 */
package com.nq.familyguardian.contacts;

class BlackListEntry{
	public String id;
	public String name;
}
