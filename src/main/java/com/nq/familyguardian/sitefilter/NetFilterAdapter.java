/*
 * Shows the block-list entries from WebsiteEntry.loadBlockListEntries, one name per row. The items
 * are loaded once in the constructor, and getItems exposes that same list. Every getView call
 * inflates a new row and ignores convertView.
 */
package com.nq.familyguardian.sitefilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nq.familyguardian.R;

import java.util.ArrayList;

public class NetFilterAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Context context;
	private ArrayList items = null;

	/**
	 * The list is fetched only here; calling loadItems later returns a new list but does not
	 * replace items.
	 */
	public NetFilterAdapter(Context context, int type) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = loadItems();

	}

	private void bindView(int position, NetFilterViewHolder holder) {
		// Each item must be a FilterListEntry, or the cast throws.
		FilterListEntry filterListEntry = (FilterListEntry) this.items
				.get(position);
		holder.nameView.setText(filterListEntry.listName);
	}

	public ArrayList loadItems() {
		return WebsiteEntry.loadBlockListEntries(this.context);
	}

	public ArrayList getItems() {
		return this.items;
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = this.inflater.inflate(R.layout.pc_net_filter_list_item,
				null);
		NetFilterViewHolder holder = new NetFilterViewHolder(this);
		holder.nameView = ((TextView) convertView.findViewById(R.id.netName_list));
		bindView(position, holder);
		return convertView;
	}

}
