/*
 * Shows the parent's list of time schedules read from HistoryProvider.scheduleUri and lets each
 * row be edited or deleted through a popup menu. onCreate inflates the layout, initViews wires the
 * add button, list, adapter and menu items, and reloadList then queries the provider and hands the
 * rows to the adapter. While the query returns no rows, updateStepUi shows the description and
 * four step texts instead. A child activity that finishes with request code 1 and RESULT_OK
 * triggers another reloadList, and onDestroy detaches the cursor from the adapter.
 */
package com.nq.familyguardian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.popup.ActionItem;
import com.nq.familyguardian.popup.QuickAction;

public class ParentBowserTimeSettings extends Activity implements AdapterView.OnItemClickListener {

	BowserTimeListAdapter adapter;
	private ListView bowserList;
	// true while the schedule list is empty, so the description and steps are shown
	private boolean listEmpty;
	private ActionItem editItem;
	private ActionItem deleteItem;
	QuickAction itemMenu;
	/**
	 * Columns requested by reloadList; the cursor given to the adapter has exactly these columns,
	 * in this order.
	 */
	private static final String[] PROJECTION = new String[] {
		    "_id",
		    "startTime",
		    "endTime",
		    "description",
		    "repeat",
		    "type",
		    "enable",
		    "applist"
		};
	private RelativeLayout customLayout;
	private TextView titleView;
	private Button addButton;
	private TextView descView;
	private TextView stepOneView;
	private TextView stepTwoView;
	private TextView stepThreeView;
	private TextView stepFourView;
	

	/**
	 * Explicit intent for this activity with no extras; callers decide how to start it.
	 */
	public static Intent createIntent(Context context) {
		Intent i = new Intent();
		i.setClass(context, ParentBowserTimeSettings.class);
		return i;
	}

	private void initViews() {
		customLayout = (RelativeLayout) findViewById(R.id.rl_custom);
		titleView = (TextView) findViewById(R.id.activity_name);
		addButton = (Button) findViewById(R.id.btn_add_bowsertime);
		descView = (TextView) findViewById(R.id.function_desc);
		
		stepOneView = (TextView) findViewById(R.id.settings_setpOne);
		stepTwoView = (TextView) findViewById(R.id.settings_setpTwo);
		stepThreeView = (TextView) findViewById(R.id.settings_setpThree);
		stepFourView = (TextView) findViewById(R.id.settings_setpFour);
		
		addButton.setOnClickListener(new AddScheduleClickListener(this));

		// The adapter starts with no cursor, and reloadList supplies one later. initViews must
		// therefore run before reloadList, which uses adapter and the step views.
		adapter = new BowserTimeListAdapter(this, this, null);
		bowserList = (ListView) findViewById(R.id.bowsertime_list);
		bowserList.setAdapter(adapter);
		bowserList.setItemsCanFocus(false);
		registerForContextMenu(bowserList);

		bowserList.setOnItemClickListener(this);
		// The two ActionItem objects are built once here and reused by every onItemClick.
		initMenus();
		
	}

	
	private void setStepText() {
		stepOneView.setText(R.string.pc_settings_stepOne);
		stepTwoView.setText(R.string.pc_settings_stepTwo);
		stepThreeView.setText(R.string.pc_settings_stepThree);
		stepFourView.setText(R.string.pc_settings_stepFour);
	}

	/**
	 * Visibility follows listEmpty. The description and step texts are set again on every call,
	 * whether they are visible or not.
	 */
	private void updateStepUi() {
		if (listEmpty) {
			descView.setVisibility(View.VISIBLE);
			
			stepOneView.setVisibility(View.VISIBLE);
			stepTwoView.setVisibility(View.VISIBLE);
			stepThreeView.setVisibility(View.VISIBLE);
			stepFourView.setVisibility(View.VISIBLE);
		} else {
			descView.setVisibility(View.GONE);
			stepOneView.setVisibility(View.GONE);
			stepTwoView.setVisibility(View.GONE);
			stepThreeView.setVisibility(View.GONE);
			stepFourView.setVisibility(View.GONE);
		}
		descView.setText(R.string.pc_app_schedule_desc);
		setStepText();
	}
	
	private void initMenus() {
		editItem = new ActionItem();
		editItem.setTitle(getString(R.string.pc_net_list_website_update));
		editItem.setIcon(getResources().getDrawable(R.drawable.pc_ic_update));
		deleteItem = new ActionItem();
		deleteItem.setTitle(getString(R.string.pc_net_list_website_delete));
		deleteItem.setIcon(getResources().getDrawable(R.drawable.pc_ic_delete));
	}


	 /**
	  * Starts as "empty" and sets listEmpty to false only when the query returns rows. A null cursor
	  * keeps the help text visible and leaves the adapter's current cursor as it was.
	  */
	 final void reloadList() {
        listEmpty = true;
		Cursor cursor = getContentResolver().query(HistoryProvider.scheduleUri, PROJECTION, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				listEmpty = false;
				// The non-empty cursor is not closed here because the adapter keeps reading rows
				// from it while the list is shown.
				adapter.changeCursor(cursor);
			} else {
				// Detaching first and then closing means the adapter never holds a cursor that has
				// already been closed.
				adapter.changeCursor(null);
				cursor.close();
			}
		}
		updateStepUi();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 1 with RESULT_OK reloads the list, so a cancelled editor or any other
		// result leaves the current list unchanged.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			 reloadList();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bowsertime_settings);
		findViewById(R.id.parent_control_button)
		.setVisibility(View.GONE);
		initViews();
		 // Must follow initViews, because reloadList dereferences adapter, descView and the step
		 // views.
		 reloadList();
		customLayout.setBackgroundResource(R.drawable.pc_custom_bg);
		titleView.setText(R.string.pc_schedule_setting);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing the cursor at teardown keeps the adapter from holding the query result after
		// the activity is gone.
		adapter.changeCursor(null);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// A new popup anchored to the tapped row is built on every tap. The shared edit and delete
		// items get fresh listeners bound to this row's view, so listeners from earlier taps are
		// replaced.
		itemMenu = new QuickAction(view);
		editItem.setListener(new EditScheduleClickListener(this, view));
		deleteItem.setListener(new DeleteScheduleClickListener(this, view));
		itemMenu.addItem(editItem);
		itemMenu.addItem(deleteItem);
		itemMenu.setAnimationMode(4);
		itemMenu.show();
	}

	

	@Override
	protected void onResume() {
		super.onResume();
	}

}
