/*
 * List adapter for the single-choice dialog rows. It holds one checked position and draws each row
 * as a text with a radio button that is set only for that position. SingleChoiceClickListener
 * moves the checked position on a tap, and notifyDataSetChanged redraws the list so the previous
 * choice clears.
 */
package com.nq.familyguardian.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nq.familyguardian.R;

class SingleChoiceAdapter extends BaseAdapter {
	private Context context;
	private CharSequence[] items;
	/**
	 * A value outside 0..items.length-1, such as -1, leaves every row unchecked.
	 */
	private int checkedItem;
	private LayoutInflater inflater;
	final DialogBuilder builder;

	public SingleChoiceAdapter(DialogBuilder builder, Context context, CharSequence[] items, int checkedItem) {

		this.builder = builder;
		this.context = context;
		this.items = items;
		this.checkedItem = checkedItem;
		inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	public void setCheckedItem(int position) {
		checkedItem=position;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pc_singleitem, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.single_text);
		text.setText(items[position]);
		RadioButton check = (RadioButton) convertView.findViewById(R.id.single_check);
		// Set on every bind, since a recycled row may still carry the checked state of another
		// position.
		if (position == checkedItem)
			check.setChecked(true);
		else
			check.setChecked(false);
		return convertView;
	}
}
