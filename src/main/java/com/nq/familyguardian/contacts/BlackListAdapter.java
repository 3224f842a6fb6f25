/*
 * Binds rows of a blacklist cursor to list items, showing the stored name, the number when no name
 * is stored, or an unknown label when the number starts with "-". Each bound row gets a click
 * listener carrying a BlackListEntry with the row's _id and displayed name, which leads to the
 * activity's delete confirmation.
 */
package com.nq.familyguardian.contacts;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nq.familyguardian.R;

class BlackListAdapter extends CursorAdapter {

	final BlackListActivity activity;
	private LayoutInflater inflater;

	public BlackListAdapter(BlackListActivity activity, Context context,
			Cursor cursor) {
		super(context, cursor);
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String name = cursor.getString(cursor.getColumnIndex("name"));
		String number = cursor.getString(cursor.getColumnIndex("number"));
		// A null or empty name falls back to the number, e.g. name "" and number "555" displays
		// "555".
		if (name == null || name.equals("")) {
			name = number;
		}
		// Checked after the fallback, so a number starting with "-" replaces even a stored name;
		// number must be non-null or startsWith throws.
		if (number.startsWith("-")) {
			name = activity.getString(R.string.pc_unknow);
		}
		TextView display_name = (TextView) view.findViewById(R.id.name);

		display_name.setText(name);

		String block_id = cursor.getString(cursor.getColumnIndex("_id"));
		RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.block_RL);

		BlackListEntry entry = new BlackListEntry();
		entry.id = block_id;
		entry.name = name;
		// A fresh listener is set on every bind, so a recycled view always targets the row it
		// currently shows.
		itemLayout.setOnClickListener(new BlackListItemClickListener(this, entry));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.block_list_item, null);
	}
}
