/*
 * Activity that creates a new schedule or edits an existing one, chosen by whether the launching
 * intent carries an "_id" extra. onCreate reads the time range, type bitmask, repeat value and app
 * list from the intent, then builds the views and an app-selection adapter. Tapping one of the
 * five check rows toggles its index in selectedTypes and rebuilds eventType as a bitmask. The
 * repeat and app dialogs hand their results to listener classes constructed with this activity.
 * The complete button runs the checks against ScheduleManager and the chosen types, then inserts
 * or updates a row at HistoryProvider.scheduleUri and finishes with RESULT_OK.
 */
package com.nq.familyguardian;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvotec.WeekRepeatViews;
import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.monitor2.ScheduleManager;
import com.nq.familyguardian.sitefilter.AppListManager;
import com.nq.familyguardian.sitefilter.AppSelectAdapter;
import com.nq.familyguardian.util.AlertDialogBuilder;
import com.nq.familyguardian.util.CustomAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class AddScheduleTime extends Activity implements View.OnClickListener
{

  /**
   * The activity itself, passed wherever helpers and dialogs need a Context.
   */
  private Context context = this;
  AppSelectAdapter appAdapter;
  private ListView appListView;
  /**
   * Row id of the schedule being edited, or -1 when creating; also passed to hasConflict and used
   * in the update's where clause.
   */
  private long scheduleId;
  /**
   * Only read in onCreate, to seed startTime and endTime when editing.
   */
  private long startMillis = -1; // 开始时间毫秒数
  private long endMillis = -1; // 结束时间毫秒数
  /**
   * Editable slot bounds, set to now and overwritten from the intent when editing; each is handed
   * to the TimePickerClickListener of its button.
   */
  Time startTime;
  Time endTime;

  private Button cancelButton;
  private Button listBtn;
  Button btnStartTime;
  Button btnEndTime;
  Button btnFrequency;
  private ImageView lockCheck;
  private ImageView smsCheck;
  private ImageView callCheck;
  private ImageView bowserCheck;
  private ImageView appCheck;
  /**
   * Rows in bit order: index i matches checkViews entry i and bit 1 << i of eventType, so lock is
   * bit 0 (value 1) and app is bit 4 (value 16).
   */
  private static final int[] CHECK_LAYOUT_IDS = {R.id.lock_check_ll,
      R.id.sms_check_ll, R.id.call_check_ll, R.id.bowser_check_ll,
      R.id.app_check_ll};
  private RelativeLayout customLayout;
  CustomAlertDialog dialog;
  //对话框
  private AlertDialogBuilder dialogBuilder;
  //控制重复周期
  int repeat = 0;
  //记录重复周期的时间
  HashSet<Integer> selectedWeekdays = new HashSet<Integer>();
  private boolean isEdit; //是否是编辑状态
  private ScheduleManager scheduleManager;
  private ArrayList checkViews = new ArrayList();
  /**
   * Comma-separated app ids such as "3,7", built by collectAppList and stored unchanged in the
   * applist column; null in create mode until built.
   */
  String appList;//复选app
  /**
   * Type bitmask: -1 when an edit intent lacks EventType, and 0 for a new schedule until a row is
   * tapped.
   */
  private int eventType;
  /**
   * Indices 0 to 4 of ticked rows; eventType is recomputed from this set on every toggle.
   */
  private HashSet selectedTypes = new HashSet();

  /**
   * Item click handler for the list shown by showAppListDialog, constructed with this activity.
   */
  private AdapterView.OnItemClickListener appItemClickListener = new AddScheduleTimeItemClickListener(this);

  /**
   * Must run after setContentView and after onCreate has set startTime, endTime, isEdit, repeat
   * and eventType, since it reads all of them.
   */
  private void initViews()
  {
    cancelButton = (Button) findViewById(R.id.button_cancle);
    cancelButton.setOnClickListener(this);
    customLayout = (RelativeLayout) findViewById(R.id.rl_custom);
    findViewById(R.id.parent_control_button)
        .setVisibility(View.GONE);
    ((TextView) findViewById(R.id.activity_name))
        .setText(isEdit ? R.string.pc_edit_bowser_tiem
            : R.string.pc_add_bowser_time);
    btnFrequency = (Button) findViewById(R.id.btn_frequency);
    // A zero repeat leaves the button with its layout text.
    if (repeat != 0)
      WeekRepeatViews.setWeekRepeatText(repeat, this, btnFrequency);
    lockCheck = (ImageView) findViewById(R.id.lock_check);
    smsCheck = (ImageView) findViewById(R.id.sms_check);
    callCheck = (ImageView) findViewById(R.id.call_check);
    bowserCheck = (ImageView) findViewById(R.id.bowser_check);
    appCheck = (ImageView) findViewById(R.id.app_check);
    // Added in the same order as CHECK_LAYOUT_IDS so that list indices and bit indices line up.
    checkViews.add(lockCheck);
    checkViews.add(smsCheck);
    checkViews.add(callCheck);
    checkViews.add(bowserCheck);
    checkViews.add(appCheck);
    listBtn = (Button) findViewById(R.id.list_btn);
    listBtn.setOnClickListener(this);
    findViewById(R.id.lock_check_ll).setOnClickListener(this);
    findViewById(R.id.sms_check_ll).setOnClickListener(this);
    findViewById(R.id.call_check_ll).setOnClickListener(this);
    findViewById(R.id.bowser_check_ll)
        .setOnClickListener(this);
    findViewById(R.id.app_check_ll).setOnClickListener(this);
    // When editing, shows the eventType read from the intent as ticked rows.
    if (isEdit)
      refreshCheckBoxes();
    btnStartTime = (Button) findViewById(R.id.btn_startTime);
    btnEndTime = (Button) findViewById(R.id.btn_endTime);
    // normalize(true) returns the time in milliseconds, which setTimeText then formats.
    setTimeText(btnStartTime, startTime.normalize(true));
    setTimeText(btnEndTime, endTime.normalize(true));
    btnStartTime.setOnClickListener(new TimePickerClickListener(this, startTime));
    btnEndTime.setOnClickListener(new TimePickerClickListener(this, endTime));
    btnFrequency.setOnClickListener(this);
    findViewById(R.id.btn_complete).setOnClickListener(this);
    if (isEdit)
      WeekRepeatViews.setWeekRepeatText(repeat, this, btnFrequency);
  }

  /**
   * Shows the count of chosen apps after the select label, e.g. 3 selected ids give the label
   * followed by " (3)".
   */
  final void updateAppCount(int preChoose)
  {
    listBtn.setText(getText(R.string.pc_schedule_select) + " (" + preChoose
        + ")");
  }

  /**
   * Formats only the time of day, in 24-hour form when the device setting asks for it, and
   * upper-cases the result so AM/PM markers appear in capitals.
   */
  final void setTimeText(TextView textView, long millis)
  {
    // 设置按钮的时间文本
    textView.setText(DateUtils.formatDateTime(this, millis,
        DateFormat.is24HourFormat(this) ? DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR
            : DateUtils.FORMAT_SHOW_TIME).toUpperCase());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    // Has to come before setContentView, which is called further down.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    startTime = new Time();
    endTime = new Time();
    // Both start at now, so a new schedule opens with the current time in both buttons.
    startTime.setToNow();
    endTime.setToNow();
    scheduleManager = ScheduleManager.getInstance(this);
    scheduleId = intent.getLongExtra("_id", -1);
    // A missing "_id" extra yields -1, which selects create mode.
    isEdit = scheduleId != -1;
    startMillis = intent.getLongExtra("startTime", -1);
    endMillis = intent.getLongExtra("endTime", -1);
    if (isEdit)
    {
      startTime.set(startMillis);
      endTime.set(endMillis);
      eventType = intent.getIntExtra("EventType", -1);
      appList = intent.getStringExtra("applist");
    }
    // Only an edit intent without EventType leaves -1 here, because create mode keeps the default
    // 0; finish() does not return from this method, so the setup below still runs.
    if (eventType == -1)
    {
      finish();
    }
    // Read in both modes; 0 means no repeat days were given.
    repeat = intent.getIntExtra("repeat", 0);
    setContentView(R.layout.add_schedule_time);
    // Called after repeat is read, because initViews uses it for the frequency label.
    initViews();
    customLayout.setBackgroundResource(R.drawable.pc_custom_bg);
    AppListManager appManager = new AppListManager(context);
    siteList = appManager.loadAppList();
    appAdapter = new AppSelectAdapter(context, siteList);
    appAdapter.setSelectedIds(appList);
    // Starts the count label from the ids selected in the adapter.
    updateAppCount(appAdapter.getSelectedIds().size());
  }

  /**
   * Refreshes the app count label each time the activity returns to the foreground.
   */
  @Override
  protected void onResume()
  {
    super.onResume();
    int preChoose = appAdapter.getSelectedIds().size();
    listBtn.setText(getText(R.string.pc_schedule_select) + "(" + preChoose + ")");
  }

  /**
   * Linear search from a row layout id to its bit index, e.g. R.id.call_check_ll gives 2; unknown
   * ids give -1.
   */
  private int indexOfCheckLayout(int layoutId)
  {
    for (int i = 0; i < CHECK_LAYOUT_IDS.length; ++i)
      if (CHECK_LAYOUT_IDS[i] == layoutId)
        return i;
    return -1;
  }

  /**
   * Turns eventType into five flags through WeekRepeatViews.bitsToBooleans, with selectedTypes
   * passed in, and shows each flag as a ticked or unticked image in checkViews order.
   */
  private void refreshCheckBoxes()
  {
    boolean[] bools = WeekRepeatViews.bitsToBooleans(eventType, 5, selectedTypes);
    for (int i = 0; i < 5; i++)
      if (bools[i])
      {
        ((ImageView) checkViews.get(i))
            .setImageResource(R.drawable.check_box_true);
      } else
        ((ImageView) checkViews.get(i))
            .setImageResource(R.drawable.check_box_false);
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.button_cancle:
        finish();
        break;
      case R.id.btn_frequency:
        showRepeatDialog();
        break;
      case R.id.lock_check_ll:
      case R.id.sms_check_ll:
      case R.id.call_check_ll:
      case R.id.bowser_check_ll:
      case R.id.app_check_ll:
        // The case labels above ensure the id is one of CHECK_LAYOUT_IDS, so the index is never -1
        // here.
        int checkIndex = indexOfCheckLayout(v.getId());
        ImageView checkState = (ImageView) checkViews.get(checkIndex);
        if (selectedTypes.contains(checkIndex))
        {
          selectedTypes.remove(checkIndex);
          checkState.setImageResource(R.drawable.check_box_false);
        } else
        {
          selectedTypes.add(checkIndex);
          checkState.setImageResource(R.drawable.check_box_true);
        }
        // Rebuilt from scratch so the mask always matches the set, e.g. indices {0, 4} give 1 | 16
        // = 17.
        eventType = 0;
        Iterator it = selectedTypes.iterator();
        int type;
        while (it.hasNext())
        {
          type = ((Integer) it.next()).intValue();
          eventType |= (1 << type);
        }
        break;
      case R.id.list_btn:
        showAppListDialog();
        break;
      case R.id.btn_complete:
        // Milliseconds taken from the edited Time objects; these locals shadow the fields read in
        // onCreate.
        long startMillis = startTime.normalize(true);
        long endMillis = endTime.normalize(true);
        // Checks run in this order, and the first failure shows a toast and keeps the activity
        // open, so an overlap is reported even when no type is chosen.
        if (scheduleManager.hasConflict(startMillis, endMillis, eventType, scheduleId, repeat))
        {
          Toast.makeText(this, R.string.pc_schedule_time_repeat, Toast.LENGTH_SHORT).show();
          break;
        }
        if (eventType == 0)
        {
          Toast.makeText(this, R.string.pc_choose_one_type, Toast.LENGTH_SHORT).show();
          break;
        }
        // A value of 16 or more means bit 4, the app row, is set (e.g. 17 is lock plus app), and
        // that needs at least one app selected.
        if (eventType >= 16 && appAdapter.getSelectedIds().size() == 0)
        {
          Toast.makeText(this, R.string.pc_choose_sixteen_type, Toast.LENGTH_SHORT).show();
          break;
        }
        // When no weekdays were chosen, the value from ScheduleManager.currentJulianDay() is
        // stored as repeat.
        if (repeat == 0)
        {
          repeat = Integer.valueOf(ScheduleManager.currentJulianDay());
        }
        //存储bowser时间段
        ContentValues values = new ContentValues();
        values.put("startTime", startMillis);
        values.put("endTime", endMillis);
        values.put("repeat", repeat);
        values.put("type", eventType);
        values.put("applist", appList);
        // Editing updates the row matched by _id, and only this path sets the pc_lock_enable
        // preference to true; creating inserts a new row.
        if (isEdit)
        {
          AppSettings.putBooleanPref(this, "pc_lock_enable", true);
          getContentResolver().update(HistoryProvider.scheduleUri, values,
              "_id = " + scheduleId, null);
          LogFileUtil.writeLog(context, "update schedule id=" + scheduleId + " start=" + startMillis + " end="
                  + endMillis + " repeat=" + repeat + " eventType=" + eventType + " appList=" + appList);
        } else
        {
          getContentResolver().insert(HistoryProvider.scheduleUri, values);
          LogFileUtil.writeLog(context, "create new schedule start=" + startMillis + " end=" + endMillis + " repeat="
                  + repeat + " eventType=" + eventType + " appList=" + appList);
        }
        // Tells the caller that a row was written before the activity closes.
        setResult(Activity.RESULT_OK);
        finish();
        break;
    }

  }

  /**
   * Clears selectedWeekdays before WeekRepeatViews.bitsToBooleans builds the seven initial checked
   * states from repeat; each toggle goes to TimeSlotChoiceListener and OK goes to
   * ScheduleDaysClickListener.
   */
  private void showRepeatDialog()
  {
    selectedWeekdays.clear();
    String[] weekDaysText = this.getResources().getStringArray(R.array.weekdays);
    dialog = new AlertDialogBuilder(this).setTitle(R.string.pc_add_bowser_repeat).setMultiChoiceItems(weekDaysText,
            WeekRepeatViews.bitsToBooleans(repeat, 7, selectedWeekdays), new TimeSlotChoiceListener(this)).setPositiveButton(R.string.label_ok, new ScheduleDaysClickListener(this)).
            setNegativeButton(R.string.label_cancel, null).create();
    dialog.show();
  }

  /**
   * Installed apps loaded in onCreate that back appAdapter.
   */
  private ArrayList siteList;

  /**
   * Builds a new dialog on every call and re-applies appList to the adapter before showing it.
   */
  private void showAppListDialog()
  {
    dialogBuilder = new AlertDialogBuilder(context);
    appAdapter.setSelectedIds(appList);
    View appListBody = LayoutInflater.from(context).inflate(R.layout.schedule_app_list, null);
    appListView = (ListView) appListBody.findViewById(R.id.apps_list);
    appListView.setOnItemClickListener(appItemClickListener);
    // Multiple-choice mode lets several app rows stay checked at the same time.
    appListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
    appListView.setAdapter(appAdapter);
    ScheduleConfirmClickListener confirmListener = new ScheduleConfirmClickListener(this);
    dialogBuilder.setTitle(R.string.pc_schedule_app_dialog_title);
    dialogBuilder.setView(appListBody);
    dialogBuilder.setPositiveButton(R.string.label_ok, confirmListener);
    dialogBuilder.setNegativeButton(R.string.label_cancel, new ScheduleAddClickListener(this));
    dialog = dialogBuilder.create();
    dialog.show();
  }

  /**
   * Joins the selected ids with commas, e.g. {2, 9} gives "2,9" in HashSet iteration order; an
   * empty selection gives an empty string, not null.
   */
  final void collectAppList()
  {
    HashSet appIds = appAdapter.getSelectedIds();
    StringBuilder appIdBuilder = new StringBuilder();
    Iterator it = appIds.iterator();
    while (it.hasNext())
    {
      Integer id = (Integer) it.next();
      appIdBuilder.append(id);
      appIdBuilder.append(",");
    }
    // Removes the trailing comma, and is skipped when nothing was appended.
    if (appIdBuilder.length() > 0)
      appIdBuilder.deleteCharAt(appIdBuilder.length() - 1);
    appList = appIdBuilder.toString();
  }
}
