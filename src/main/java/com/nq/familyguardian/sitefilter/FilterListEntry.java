/*
 * Record for one user list row: database id, stored site name and list style as written by the
 * loaders and handlers.
 */
package com.nq.familyguardian.sitefilter;

public class FilterListEntry {
	public long id;
	public String listName;
	public int listStyle;
}
