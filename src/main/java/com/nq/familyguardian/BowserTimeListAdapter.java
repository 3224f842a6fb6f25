/*
 * Binds each schedule row from a cursor to a list item view, showing its time range, weekly repeat
 * text and a check image for its enable flag. Each bound item also keeps the row's fields so the
 * edit and delete listeners can read them. Toggling the check writes the flag back through the
 * content resolver, then asks the settings screen to reload the list.
 */
package com.nq.familyguardian;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvotec.WeekRepeatViews;
import com.nq.familyguardian.db.HistoryProvider;

/**
 * 布局适配器
 * 
 */
class BowserTimeListAdapter extends CursorAdapter {

	/**
	 * Owning screen: it is the context for time formatting and the resolver, and it is told to
	 * reload after each update.
	 */
	final ParentBowserTimeSettings settings;

	private Context context;

	private LayoutInflater inflater;

	public BowserTimeListAdapter(ParentBowserTimeSettings setting, Context context, Cursor c) {
		super(context, c);
		this.settings = setting;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Time格式
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	private String formatTimeRange(long startTime, long endTime) {
		// Shows the time only, with no date, and adds the 24-hour form when the device uses it; in
		// 12-hour mode "2:05 pm" becomes "2:05 PM" after upper-casing, so a row reads "2:05
		// PM--3:30 PM".
		int flags = DateUtils.FORMAT_SHOW_TIME;
		if (DateFormat.is24HourFormat(context)) {
			flags |= DateUtils.FORMAT_24HOUR;
		}
		StringBuilder builder = new StringBuilder();
		builder.append(DateUtils.formatDateTime(settings, startTime, flags).toUpperCase());
		builder.append("--");
		builder.append(DateUtils.formatDateTime(settings, endTime, flags).toUpperCase());
		return builder.toString();
	}

	/**
	 * 设置条目状态
	 * 
	 * @param view
	 * @param enable
	 */
	public void setItemEnabled(BowserTimeListItem view, boolean enable) {
		ImageView checkBox = (ImageView) view.findViewById(R.id.item_check);
		checkBox.setImageResource(enable ? R.drawable.check_box_true : R.drawable.check_box_false);
		long scheduleId = view.scheduleId;
		ContentValues values = new ContentValues();
		// Stored as 1 or 0, matching bindView, which treats column 6 as checked only when it
		// equals 1.
		values.put("enable", enable ? 1 : 0);
		settings.getContentResolver().update(HistoryProvider.scheduleUri, values, "_id = " + scheduleId, null);
		settings.reloadList();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		BowserTimeListItem item = (BowserTimeListItem) view;
		item.setListener(this);
		// Columns are read by index, so the cursor must list id, start, end, app list, repeat,
		// event type, enable and label at positions 0 to 7.
		item.scheduleId = cursor.getLong(0);
		item.checked = (cursor.getInt(6) == 1) ? true : false;
		item.startTime = cursor.getLong(1);
		item.endTime = cursor.getLong(2);
		item.appList = cursor.getString(3);
		item.repeat = cursor.getInt(4);
		item.eventType = cursor.getInt(5);
		item.label = cursor.getString(7);
		TextView time = (TextView) view.findViewById(R.id.item_time);
		TextView repeat = (TextView) view.findViewById(R.id.item_repeat);
		ImageView checkBox = (ImageView) view.findViewById(R.id.item_check);
		time.setText(formatTimeRange(item.startTime, item.endTime));
		WeekRepeatViews.setWeekRepeatText(item.repeat, this.context, repeat);
		checkBox.setImageResource(item.checked ? R.drawable.check_box_true : R.drawable.check_box_false);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// With a null parent, the inflated row gets no layout params from the list.
		return inflater.inflate(R.layout.bowsertime_list_item, null);
	}
}
