/*
 * List adapter for the multi-choice dialog rows. It tracks checked positions in its own set,
 * seeded from the boolean array given at construction, and draws each row as a text plus a
 * checkbox image showing that state. MultiChoiceClickListener calls toggleItem on a tap and then
 * reads the set back to report the new state.
 */
package com.nq.familyguardian.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nq.familyguardian.R;

import java.util.HashSet;

class MultiChoiceAdapter extends BaseAdapter {
	private Context context;
	private CharSequence[] items;
	private boolean[] checked;
	/**
	 * Holds boxed Integer positions. Toggles change only this set, never the checked array.
	 */
	private HashSet checkedItems = new HashSet();
	private LayoutInflater inflater;
	final DialogBuilder builder;

	public MultiChoiceAdapter(DialogBuilder builder, Context context, CharSequence[] items, boolean[] checked) {
		
		this.builder=builder;
		this.context = context;
		this.items = items;
		this.checked = checked;
		// For example, {true, false, true} seeds the set with 0 and 2.
		for (int i = 0; i < checked.length; i++) {
			if (checked[i])
				checkedItems.add(i);
		}
		inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	public HashSet getCheckedItems() {
		return checkedItems;
	}

	public void toggleItem(int position) {
		if (checkedItems.contains(position)) {
			// HashSet.remove takes an Object, so the int is boxed and the matching position is
			// removed. After toggleItem(2), the example set is {0}.
			checkedItems.remove(position);
		} else {
			checkedItems.add(position);
		}
		// Triggers a redraw so each checkbox image follows the new set.
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.length;
	}

	public Object getItem(int position) {
		return items[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Both branches bind the text and the image, so a recycled row never keeps the previous
		// item's state.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pc_mulititem, null);
			TextView text = (TextView) convertView.findViewById(R.id.mulit_text);
			text.setText(items[position]);
			ImageView check = (ImageView) convertView.findViewById(R.id.mulit_check);
			check.setImageResource(checkedItems.contains(position) ? R.drawable.check_box_true : R.drawable.check_box_false);
		} else {
			TextView text = (TextView) convertView.findViewById(R.id.mulit_text);
			text.setText(items[position]);
			ImageView check = (ImageView) convertView.findViewById(R.id.mulit_check);
			check.setImageResource(checkedItems.contains(position) ? R.drawable.check_box_true
					: R.drawable.check_box_false);
		}

		return convertView;
	}
}
