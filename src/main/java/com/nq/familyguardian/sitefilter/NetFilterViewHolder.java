/*
 * Holds the name view of one NetFilterAdapter row; a new holder is built on each getView call.
 */
package com.nq.familyguardian.sitefilter;

import android.widget.TextView;

class NetFilterViewHolder {
	final NetFilterAdapter adapter;
	TextView nameView;

	NetFilterViewHolder(NetFilterAdapter adapter) {
		this.adapter = adapter;
	}
}
