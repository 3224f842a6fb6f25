/*
 * Holds a titled list of items; size treats a missing list as empty, and toString renders the
 * title with the list's count, e.g. "Games (3)".
 */
package com.nq.familyguardian.sitefilter;

import java.util.ArrayList;

public class AppGroup {
	String title;
	ArrayList items = null;

	public AppGroup(String title, ArrayList items) {
		this.title = title;
		this.items = items;
	}

	public int size() {
		return (items==null ? 0 : items.size());
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public ArrayList getItems() {
		return items;
	}

	public String toString() {
		return String.format("%s (%d)", title, items.size());
	}

}
