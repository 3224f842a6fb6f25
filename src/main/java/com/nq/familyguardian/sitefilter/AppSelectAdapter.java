/*
 * List adapter for picking apps by database id. Each row shows category, icon, label and a
 * checkbox image chosen by whether the app's appId is in the selected set. The selection can be
 * seeded from a comma-separated id string through setSelectedIds, changed by toggleSelection on a
 * row position, and read back as the live HashSet. Rows reuse recycled views through
 * AppSelectViewHolder.
 */
package com.nq.familyguardian.sitefilter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nq.familyguardian.R;

import java.util.ArrayList;
import java.util.HashSet;

public class AppSelectAdapter extends BaseAdapter {
	private Context context;
	private ArrayList items;
	/**
	 * Holds Integer appIds; getSelectedIds hands out this same set, not a copy.
	 */
	private HashSet selectedIds = new HashSet();
	private String selectedIdsText;

	public AppSelectAdapter() {
	}

	public AppSelectAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	private void bindView(AppSelectViewHolder holder, int position) {
		AppInfo appInfo = (AppInfo) items.get(position);
		holder.classView.setText(appInfo.getCategoryName());
		holder.iconView.setImageDrawable(appInfo.getIcon(this.context));
		holder.nameView.setText(appInfo.getLabel(this.context));
		// appId is boxed to Integer here, matching the Integers added in toggleSelection and
		// parseSelectedIds.
		boolean checked = selectedIds.contains(appInfo.appId);
		int checkVal = checked ? R.drawable.check_box_true
				: R.drawable.check_box_false;
		holder.checkView.setImageResource(checkVal);
	}

	/**
	 * Replaces the selection with the ids parsed from selectedIdsText and skips empty pieces, e.g.
	 * "4,,7" gives {4, 7}. A piece that is not a plain integer, such as " 7", makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	private void parseSelectedIds() {
		clearSelection();
		if (!TextUtils.isEmpty(selectedIdsText)) {
			String[] ids = selectedIdsText.split(",");
			if (ids.length > 0) {
				for (String id : ids) {
					if (!TextUtils.isEmpty(id)) {
						selectedIds.add(Integer.valueOf(id));
					}
				}
			}
		}
	}

	public void clearSelection() {
		if (selectedIds == null || selectedIds.size() <= 0)
			return;
		selectedIds.clear();
	}

	/**
	 * Toggles by appId, not by position, so a choice stays with its app if the list order changes;
	 * tapping the row with appId 12 twice leaves the set as it was. notifyDataSetChanged redraws
	 * the checkbox.
	 */
	public void toggleSelection(int position) {
		AppInfo appInfo = (AppInfo) items.get(position);
		int appId = appInfo.appId;
		boolean checked = selectedIds.contains(Integer.valueOf(appId));
		if (checked) {
			selectedIds.remove(Integer.valueOf(appId));
		} else {
			selectedIds.add(Integer.valueOf(appId));
		}
		notifyDataSetChanged();
	}

	public void setSelectedIds(String ids) {
		selectedIdsText = ids;
		parseSelectedIds();
	}

	public HashSet getSelectedIds() {
		return selectedIds;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Row ids are positions, not appIds.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AppSelectViewHolder holder;
		// Child views are looked up once per inflated row and kept in the tag; recycled rows reuse
		// that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.pc_schedule_app_item, null);
			holder = new AppSelectViewHolder(this);
			holder.classView = ((TextView) convertView
					.findViewById(R.id.app_class));
			holder.iconView = ((ImageView) convertView
					.findViewById(R.id.app_icon));
			holder.nameView = ((TextView) convertView
					.findViewById(R.id.app_name));
			holder.checkView = ((ImageView) convertView
					.findViewById(R.id.checked_add));
			convertView.setTag(holder);
		} else {
			holder = (AppSelectViewHolder) convertView.getTag();

		}
		bindView(holder, position);
		return convertView;
	}

}
