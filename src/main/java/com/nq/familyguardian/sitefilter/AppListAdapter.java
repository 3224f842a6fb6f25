/*
 * Flat list adapter that shows one row per AppInfo with its label and icon, and with a blocked or
 * permitted marker taken from WebsiteDbAdapter. getView inflates a row only when no recycled view
 * is given, keeps its views in an AppListViewHolder stored as the row's tag, and hands the holder
 * to bindView. blockMode is fixed at construction: when true the marker is hidden on every row,
 * otherwise it follows the stored state. The category and memory fields of the shared layout are
 * always hidden.
 */
package com.nq.familyguardian.sitefilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nq.familyguardian.R;
import com.nq.familyguardian.db.WebsiteDbAdapter;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {

	private ArrayList items;
	private boolean blockMode = false;
	private LayoutInflater inflater;
	private Context context;


	/**
	 * Leaves items, inflater and context null, and nothing in this class assigns them later, so
	 * such an instance cannot produce rows or a count.
	 */
	AppListAdapter() {
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	private void bindView(AppListViewHolder holder, int position) {
		String packageName = ((AppInfo) this.items.get(position)).packageName;
		String appLabel = ((AppInfo) this.items.get(position)).getLabel(context);
		holder.name.setText(appLabel);
		holder.icon.setImageDrawable(((AppInfo) this.items.get(position))
				.getIcon(this.context));
		// In blockMode the marker is hidden whatever the stored state, so the
		// lookup changes the icon only outside blockMode.
		if (WebsiteDbAdapter.getInstance(this.context).isAppBlocked(
				packageName, this.blockMode)) {
			if (this.blockMode) {
				// Rows are hidden here but never set back to VISIBLE; that holds up under
				// recycling only because blockMode stays the same for the adapter's whole life.
				holder.checkbox.setVisibility(View.GONE);
			} else {
				holder.checkbox.setImageResource(R.drawable.pc_url_delete);
			}
		} else {
			if (this.blockMode)
				holder.checkbox.setVisibility(View.GONE);
			else {
				holder.checkbox.setImageResource(R.drawable.pc_app_permit);
			}
		}
		holder.appClass.setVisibility(View.GONE);
		holder.memory.setVisibility(View.GONE);
	}
	
	AppListAdapter(Context context, ArrayList items, boolean blockMode) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
		this.blockMode = blockMode;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AppListViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.pc_package_installed_item, null);
			holder = new AppListViewHolder(this);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.appClass = (TextView) convertView.findViewById(R.id.appClass);
	        holder.memory = (TextView) convertView.findViewById(R.id.memory);
			convertView.setTag(holder);
		}else {
            // A recycled row already carries its holder as the tag, so the views are not looked up
            // again.
            holder = (AppListViewHolder)convertView.getTag();
        }
		bindView(holder, position);
		return convertView;
	}
	

}
