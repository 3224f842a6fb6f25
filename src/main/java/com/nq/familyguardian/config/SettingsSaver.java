/*
 * Moves parental-control settings between storage and public fields in both directions:
 * loadSettings fills the fields from preferences, the website database and two content-provider
 * tables, and saveSettings writes them back. Saving runs inside one WebsiteDbAdapter transaction
 * in a fixed order: website blocks, then URL lists, then app blocks, then one content-provider
 * batch that replaces the blocked contacts and the schedule rules. At the first failed step it
 * checks, it ends the transaction without marking it successful. Only after every checked step
 * succeeds does it write the switch preferences, parent numbers and upload time, refresh the
 * notification, and start or stop MainService. The switch string and the website-ID list use the
 * same formats in both directions.
 */
package com.nq.familyguardian.config;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.Time;

import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.ParentControlSetting;
import com.nq.familyguardian.R;
import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.db.WebsiteDbAdapter;
import com.nq.familyguardian.monitor.AppMonitor;
import com.nq.familyguardian.monitor2.ScheduleManager;
import com.nq.familyguardian.service.MainService;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.util.NotificationHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingsSaver {
    /**
     * One '0' or '1' character per switchKeys entry, in that order. loadSettings writes all 15
     * characters, and saving reads positions up to 14, so a non-empty value needs at least 15
     * characters or charAt throws.
     */
    public String switchState;
    /**
     * Comma-separated WebsiteID values with no trailing comma, such as "3,9". An empty value makes
     * saving leave every website block flag untouched.
     */
    public String blockedWebsiteIds;
    /**
     * ListEntry objects. When this is null or empty, saving deletes every stored list row.
     */
    public ArrayList listEntries;
    /**
     * ContactEntry objects. Saving always deletes the blocked-contact rows first, so an empty list
     * leaves that table empty.
     */
    public ArrayList contacts;
    /**
     * TimeRule objects. Saving always deletes the schedule rows first, so an empty list leaves no
     * rules.
     */
    public ArrayList timeRules;
    /**
     * AppBlockEntry objects. When this is empty, saving leaves app block flags as they are;
     * otherwise it unblocks every app and then blocks only those with blocked == 1.
     */
    public ArrayList appRules;
    private Context context;
    public boolean hasChanges;
    /**
     * Saving passes this to Integer.parseInt, so a non-empty value must be a decimal integer.
     */
    public String childAge;
    public String childNickname;
    public boolean isEnabled;
    /**
     * Up to three "name:number" entries separated by ';'. At most three segments fit, because the
     * names array has three slots.
     */
    public String parentPhoneNumbers;
    /**
     * Maps an Integer index from TimeRule.appIndexes to an app name. It is cleared after each
     * successful save, so it must be filled again before the next one.
     */
    public HashMap appNameMap;
    public String helpSmsContent;
    /**
     * An index from 0 to 5 selects 15, 30, 60, 120, 360 or 720 upload minutes; any other integer
     * gives 30.
     */
    public String uploadIntervalIndex;
    public String notifyText;
    public String extraConfig;
    public String lastConfig;
    /**
     * The position in this array is the character position in switchState, so reordering it
     * changes which setting each character controls. Index 0 decides the unlock step, and index 12
     * is never written on save.
     */
    private static final String[] switchKeys = { "parent_control_button",
            "website_control_button", "app_software_control_button",
            "block_new_app", "contacts_filter_button", "url_browser_enable",
            "app_enable", "communication_record_enbale", "sms_enable",
            "phonto_enable", "location_enable", "boot_since_launch_of",
            "status_bar_icon", "help_button_setting", "schedule_time_button" };

    /**
     * Every collection starts empty rather than null, so loadSettings can append without null
     * checks.
     */
    public SettingsSaver(Context context) {
        this.timeRules = new ArrayList();
        this.appRules = new ArrayList();
        this.hasChanges = false;
        this.isEnabled = false;
        this.listEntries = new ArrayList();
        this.contacts = new ArrayList();
        this.appNameMap = new HashMap();
        this.context = context;
    }

    /**
     * Keeps only the hour and minute of the local time, dropping the seconds and the date. For
     * example, 14:35:50 gives 14*3600 + 35*60 = 52500. This undoes toMillisOfToday when schedule
     * rows are loaded.
     */
    private long toSecondOfDay(final long millis) {
        final Time time = new Time();
        time.set(millis);
        return time.hour * 60 * 60 + time.minute * 60;
    }

    /**
     * Appends one insert for scheduleUri to the batch. The start and end seconds-of-day are
     * stored as millisecond times on today's date.
     */
    private void addTimeRuleOperation(final ArrayList list,
            final TimeRule timeRule, final int type) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("startTime",
                this.toMillisOfToday(timeRule.startTime));
        contentValues.put("endTime", this.toMillisOfToday(timeRule.endTime));
        if (timeRule.repeatDays == 0) {
            // a rule without repeat days stores the Julian day of its date
            final Time time = new Time();
            time.set(timeRule.repeatDate);
            final long millis = time.toMillis(true);
            contentValues.put("repeat",
                    Time.getJulianDay(millis, time.gmtoff));
        } else {
            contentValues.put("repeat", timeRule.repeatDays);
        }
        contentValues.put("type", type);
        contentValues.put("enable", timeRule.enable);
        // Each index is resolved through appNameMap and then to an app ID. Indexes with no name,
        // or whose ID is not positive, are skipped.
        if (timeRule.appIndexes != null && timeRule.appIndexes.size() > 0) {
            // Each accepted ID is followed by a comma. For example, IDs 5 then 7 give "5," then
            // "5,7,", and the last comma is cut off below so "5,7" is stored.
            String appIds = "";
            for (int i = 0; i < timeRule.appIndexes.size(); ++i) {
                final int appIndex = (Integer) timeRule.appIndexes.get(i);
                final String appName = (String) this.appNameMap.get(appIndex);
                if (!TextUtils.isEmpty(appName)) {
                    final int appId = WebsiteDbAdapter
                            .getInstance(this.context).getAppId(appName);
                    if (appId > 0) {
                        String updatedIds;
                        // The first accepted ID finds no comma yet and starts the string; every
                        // later ID is appended to it.
                        if (appIds.contains(",")) {
                            updatedIds = appIds + appId + ",";
                        } else {
                            updatedIds = appId + ",";
                        }
                        appIds = updatedIds;
                    }
                }
            }
            // If no index resolved to an ID, no applist value is put at all.
            if (!TextUtils.isEmpty(appIds)) {
                contentValues.put("applist",
                        appIds.substring(0, appIds.length() - 1));
            }
        }
        // The insert is only queued here; it runs when writeSettings applies the whole batch.
        list.add(ContentProviderOperation
                .newInsert(HistoryProvider.scheduleUri)
                .withValues(contentValues).build());
    }

    /**
     * Splits the second-of-day into an hour and a minute and places them on today's local date.
     * For example, 52500 gives hour 14 and minute (52500 - 50400) / 60 = 35, so 14:35 today.
     * Leftover seconds below a minute are dropped.
     */
    private long toMillisOfToday(final long secondOfDay) {
        final Time time = new Time();
        final Time now = new Time();
        now.setToNow();
        time.hour = (int) (secondOfDay / 3600L);
        time.minute = (int) ((secondOfDay - time.hour * 60 * 60) / 60L);
        time.set(time.second, time.minute, time.hour, now.monthDay,
                now.month, now.year);
        return time.toMillis(false);
    }

    /**
     * Returns false when a checked step fails, after ending the transaction without marking it
     * successful. When it returns true, every step through the preference and service updates has
     * run.
     */
    private boolean writeSettings() {
        // A leading '0' means parent_control_button is being turned off. Before any data is
        // written, the schedule lock is suppressed and, if the device is locked, an unlock
        // broadcast is sent. This happens even if the save fails later.
        if (!TextUtils.isEmpty(this.switchState)
                && this.switchState.charAt(0) == '0') {
            ScheduleManager.getInstance(this.context).suppressLock();
            if (AppSettings.isLocked(this.context)) {
                final Intent intent = new Intent();
                intent.setAction("com.netqin.control.unlock");
                this.context.sendBroadcast(intent);
            }
        }
        // Every return path after this point ends this transaction; only the fully successful path
        // calls setTransactionSuccessful first.
        WebsiteDbAdapter.getInstance(this.context).beginTransaction();
        boolean success;
        if (!TextUtils.isEmpty(this.blockedWebsiteIds)) {
            final ContentValues contentValues = new ContentValues();
            // All websites are unblocked first, so that only the listed IDs end up blocked.
            contentValues.put("block", 0);
            success = WebsiteDbAdapter.getInstance(this.context)
                    .updateAllWebsites(contentValues);
            if (!success) {
                WebsiteDbAdapter.getInstance(this.context).endTransaction();
                return success;
            }
            String[] websiteIds = new String[0];
            // split is used only when a comma is present; a single ID becomes a one-element array.
            // Empty pieces, as in "3,,9", are skipped below.
            if (this.blockedWebsiteIds.contains(",")) {
                websiteIds = this.blockedWebsiteIds.split(",");
            } else {
                websiteIds = new String[] { this.blockedWebsiteIds };
            }
            for (int i = 0; i < websiteIds.length; ++i) {
                final ContentValues blockValues = new ContentValues();
                blockValues.put("block", 1);
                if (!TextUtils.isEmpty(websiteIds[i])) {
                    // Long.parseLong throws NumberFormatException for a piece that is not a
                    // number.
                    success = WebsiteDbAdapter.getInstance(this.context)
                            .updateWebsiteById(
                                    Long.parseLong(websiteIds[i]),
                                    blockValues);
                    // The first failed update stops the loop; success stays false, so the
                    // transaction is ended below.
                    if (!success) {
                        Logger.logWarning(
                                "test",
                                "updateWebsiteByWebsiteId:"
                                        + Long.parseLong(websiteIds[i]));
                        break;
                    }
                }
            }
        } else {
            // Without IDs the website table is not touched at all.
            success = true;
        }
        if (!success) {
            WebsiteDbAdapter.getInstance(this.context).endTransaction();
        } else {
            if (this.listEntries != null && this.listEntries.size() > 0) {
                // Existing list rows are deleted only when some exist; if there are none, success
                // stays true.
                if (WebsiteDbAdapter.getInstance(this.context).getRowCount(
                        "ListName") > 0) {
                    success = WebsiteDbAdapter.getInstance(this.context)
                            .deleteAllListEntries();
                }
                if (!success) {
                    WebsiteDbAdapter.getInstance(this.context)
                            .endTransaction();
                    return success;
                }
                for (int i = 0; i < this.listEntries.size(); ++i) {
                    final int listStyle = ((ListEntry) this.listEntries.get(i)).listStyle;
                    int block = 0;
                    // listStyle 1 is stored as block 1; every other style becomes 0.
                    if (listStyle == 1) {
                        block = 1;
                    }
                    boolean entrySuccess = success;
                    // An entry with an empty name is skipped and keeps the current success value.
                    if (!TextUtils
                            .isEmpty(((ListEntry) this.listEntries
                                    .get(i)).listName)) {
                        final String normalizeUrl = WebsiteDbAdapter
                                .getInstance(this.context).normalizeUrl(
                                        ((ListEntry) this.listEntries.get(i)).listName);
                        entrySuccess = success;
                        // An insert result of 0 or less counts as a failure and stops the loop.
                        if (WebsiteDbAdapter.getInstance(this.context)
                                .insertListEntry(normalizeUrl, block) <= 0L) {
                            entrySuccess = false;
                        }
                    }
                    success = entrySuccess;
                    if (!entrySuccess) {
                        Logger.logWarning("test", "insertList: 失败");
                        success = entrySuccess;
                        break;
                    }
                }
            } else {
                // With no entries to save, any existing list rows are deleted, so an empty list
                // clears the table.
                if (WebsiteDbAdapter.getInstance(this.context).getRowCount(
                        "ListName") > 0) {
                    success = WebsiteDbAdapter.getInstance(this.context)
                            .deleteAllListEntries();
                }
            }
            if (!success) {
                WebsiteDbAdapter.getInstance(this.context).endTransaction();
            } else {
                if (this.appRules != null && this.appRules.size() > 0) {
                    // The return values of unblockAll and setAppBlock are not checked, so these
                    // calls never change success.
                    WebsiteDbAdapter.getInstance(this.context).unblockAll();
                    for (int i = 0; i < this.appRules.size(); ++i) {
                        if (((AppBlockEntry) this.appRules.get(i)).blocked == 1) {
                            WebsiteDbAdapter.getInstance(this.context)
                                    .setAppBlock(
                                            ((AppBlockEntry) this.appRules.get(i)).packageName,
                                            1);
                        }
                    }
                }
                // Contact and schedule changes are only queued here and are applied together by a
                // single applyBatch call below.
                final ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();
                if (this.contacts != null && this.contacts.size() > 0) {
                    // The delete is queued before the inserts, so the table is replaced as a
                    // whole. Both branches queue it.
                    list.add(ContentProviderOperation.newDelete(
                            HistoryProvider.contactsBlackUri).build());
                    for (int i = 0; i < this.contacts.size(); ++i) {
                        final ContentValues contactValues = new ContentValues();
                        contactValues.put("name",
                                ((ContactEntry) this.contacts.get(i)).name);
                        contactValues.put("number",
                                ((ContactEntry) this.contacts.get(i)).number);
                        list.add(ContentProviderOperation
                                .newInsert(HistoryProvider.contactsBlackUri)
                                .withValues(contactValues).build());
                    }
                } else {
                    list.add(ContentProviderOperation.newDelete(
                            HistoryProvider.contactsBlackUri).build());
                }
                if (this.timeRules != null && this.timeRules.size() > 0) {
                    // As with contacts, the table is cleared and then refilled; each rule's own
                    // type is passed as the type column.
                    list.add(ContentProviderOperation.newDelete(
                            HistoryProvider.scheduleUri).build());
                    for (int i = 0; i < this.timeRules.size(); ++i) {
                        this.addTimeRuleOperation(list,
                                (TimeRule) this.timeRules.get(i),
                                ((TimeRule) this.timeRules.get(i)).type);
                    }
                } else {
                    list.add(ContentProviderOperation.newDelete(
                            HistoryProvider.scheduleUri).build());
                }
                try {
                    // A RemoteException or OperationApplicationException sets success to false, so
                    // the transaction is ended without being marked successful.
                    this.context.getContentResolver().applyBatch(
                            "com.nq.familyguardian", list);
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                    success = false;
                } catch (OperationApplicationException ex) {
                    ex.printStackTrace();
                    success = false;
                }
                if (!success) {
                    Logger.logWarning("test", "批量操作失败!");
                    WebsiteDbAdapter.getInstance(this.context)
                            .endTransaction();
                } else {
                    WebsiteDbAdapter.getInstance(this.context)
                            .setTransactionSuccessful();
                    WebsiteDbAdapter.getInstance(this.context)
                            .endTransaction();
                    // Cleared only after a successful commit; on failure the map keeps its
                    // entries.
                    this.appNameMap.clear();
                    // Read before the switches are written, so that a change to
                    // parent_control_button can be detected further down.
                    final boolean parentControlButton = AppSettings
                            .isParentControlButton(this.context);
                    if (!TextUtils.isEmpty(this.switchState)) {
                        for (int i = 0; i < SettingsSaver.switchKeys.length; ++i) {
                            // "status_bar_icon" is left unchanged
                            if (i != 12) {
                                // Any character other than '1' stores false.
                                if (this.switchState.charAt(i) == '1') {
                                    AppSettings
                                            .putBooleanPref(
                                                    this.context,
                                                    SettingsSaver.switchKeys[i],
                                                    true);
                                } else {
                                    AppSettings
                                            .putBooleanPref(
                                                    this.context,
                                                    SettingsSaver.switchKeys[i],
                                                    false);
                                }
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(this.childAge)) {
                        AppSettings.saveChildrenAge(
                                this.context,
                                Integer.parseInt(this.childAge));
                    }
                    if (!TextUtils.isEmpty(this.childNickname)) {
                        AppSettings.saveChildrenNickname(this.context,
                                this.childNickname);
                    }
                    if (!TextUtils
                            .isEmpty(this.parentPhoneNumbers)) {
                        // entries are "name:number", separated by ';'
                        String[] numbers = { "", "", "" };
                        String[] names = { "", "", "" };
                        // split replaces numbers, so its length becomes the number of segments.
                        // For example, "a:1;b:2" gives names {"a","b",""} and numbers {"1","2"},
                        // which the else branch below saves as "1","2","". A single segment, as in
                        // "a:1;", leaves the second number empty. A segment without ':' sets only
                        // its name.
                        if (this.parentPhoneNumbers.contains(";")) {
                            numbers = this.parentPhoneNumbers.split(";");
                            for (int i = 0; i < numbers.length; ++i) {
                                final String[] parts = numbers[i].split(":");
                                if (parts.length > 1) {
                                    names[i] = (TextUtils
                                            .isEmpty(parts[0]) ? ""
                                            : parts[0]);
                                    numbers[i] = (TextUtils
                                            .isEmpty(parts[1]) ? ""
                                            : parts[1]);
                                } else {
                                    names[i] = (TextUtils
                                            .isEmpty(parts[0]) ? ""
                                            : parts[0]);
                                    numbers[i] = "";
                                }
                            }
                        } else if (this.parentPhoneNumbers.contains(":")) {
                            if (this.parentPhoneNumbers.split(":").length > 1) {
                                names[0] = (TextUtils
                                        .isEmpty(this.parentPhoneNumbers
                                                .split(":")[0]) ? ""
                                        : this.parentPhoneNumbers.split(":")[0]);
                                numbers[0] = (TextUtils
                                        .isEmpty(this.parentPhoneNumbers
                                                .split(":")[1]) ? ""
                                        : this.parentPhoneNumbers.split(":")[1]);
                            } else {
                                names[0] = (TextUtils
                                        .isEmpty(this.parentPhoneNumbers
                                                .split(":")[0]) ? ""
                                        : this.parentPhoneNumbers.split(":")[0]);
                                numbers[0] = "";
                            }
                        }
                        // Three slots remain when no split happened or when split gave three
                        // segments; fewer segments take the else branch, which pads with empty
                        // strings.
                        if (numbers.length > 2 && names.length > 2) {
                            AppSettings.saveParentNumbers(this.context,
                                    numbers[0], numbers[1], numbers[2]);
                            AppSettings.saveLockNames(this.context,
                                    names[0], names[1], names[2]);
                        } else {
                            AppSettings.saveParentNumbers(this.context,
                                    numbers[0], numbers.length > 1 ? numbers[1] : "", "");
                            AppSettings.saveLockNames(this.context,
                                    names[0], names[1], "");
                        }
                    }
                    if (!TextUtils
                            .isEmpty(this.helpSmsContent)) {
                        AppSettings.saveHelpSmsContent(this.context,
                                this.helpSmsContent);
                    }
                    if (!TextUtils
                            .isEmpty(this.uploadIntervalIndex)) {
                        // maps the interval index to minutes
                        int uploadMinutes = 0;
                        switch (Integer.parseInt(this.uploadIntervalIndex)) {
                            case 0: {
                                uploadMinutes = 15;
                                break;
                            }
                            case 1: {
                                uploadMinutes = 30;
                                break;
                            }
                            case 2: {
                                uploadMinutes = 60;
                                break;
                            }
                            case 3: {
                                uploadMinutes = 120;
                                break;
                            }
                            case 4: {
                                uploadMinutes = 360;
                                break;
                            }
                            case 5: {
                                uploadMinutes = 720;
                                break;
                            }
                            default: {
                                uploadMinutes = 30;
                                break;
                            }
                        }
                        // Only a changed value is saved, marked as set by the user, and followed
                        // by a reschedule. For example, index "2" gives 60, and nothing happens if
                        // 60 is already stored.
                        if (uploadMinutes != AppSettings.getUploadTime(this.context)) {
                            AppSettings.saveUploadTime(this.context, uploadMinutes);
                            AppSettings.saveUserUpload(this.context, true);
                            ParentControlSetting
                                    .resetUploadSchedule(this.context);
                        }
                    }
                    Logger.logWarning("test", "mSwitch = "
                            + this.switchState);
                    Logger.logWarning("test", "mBlockCate = "
                            + this.blockedWebsiteIds);
                    // Notification 111 is cancelled and then posted again. It is shown when the
                    // stored age is 8 or 4, and otherwise only when the status_bar_icon preference
                    // is enabled.
                    NotificationHelper.cancelNotification(this.context, null,
                            111);
                    if (AppSettings.getChildrenAge(this.context) == 8
                            || AppSettings.getChildrenAge(this.context) == 4) {
                        NotificationHelper.showNotification(this.context,
                                this.context
                                        .getString(R.string.pc_ap_is_running),
                                true, true, 111);
                    } else if (AppSettings.isPrefEnabled(this.context,
                            "status_bar_icon")) {
                        NotificationHelper.showNotification(this.context,
                                this.context
                                        .getString(R.string.pc_ap_is_running),
                                true, true, 111);
                    }
                    // If the value read before saving was false, the switch went from off to on
                    // and the service is started. If it was true, monitor listeners are cleared
                    // and the service is stopped. When the value is unchanged, nothing happens.
                    if (parentControlButton != AppSettings
                            .isParentControlButton(this.context)) {
                        if (!parentControlButton) {
                            final Intent intent = new Intent(this.context,
                                    MainService.class);
                            this.context.startService(intent);
                        } else {
                            AppMonitor.getInstance(this.context)
                                    .clearListeners();
                            final Intent intent = new Intent(this.context,
                                    MainService.class);
                            this.context.stopService(intent);
                        }
                    }
                    Logger.logWarning("test", "新配置设置完毕");
                }
            }
        }
        return success;
    }

    /**
     * Fills the fields from current storage, in the formats writeSettings expects. The lists are
     * appended to without being cleared, so calling this twice on one instance duplicates their
     * entries.
     */
    public void loadSettings() {
        final StringBuilder sb = new StringBuilder();
        // Writes one '1' or '0' per key in array order, giving a 15-character string.
        for (int i = 0; i < SettingsSaver.switchKeys.length; ++i) {
            if (AppSettings.getBooleanValue(this.context,
                    SettingsSaver.switchKeys[i])) {
                sb.append(1);
            } else {
                sb.append(0);
            }
        }
        this.switchState = sb.toString();
        final StringBuilder idBuilder = new StringBuilder();
        final WebsiteDbAdapter instance = WebsiteDbAdapter
                .getInstance(this.context);
        Cursor cursor = instance.queryWebsites();
        while (cursor != null && cursor.moveToNext()) {
            if (cursor.getInt(cursor.getColumnIndex("block")) == 1) {
                idBuilder.append(cursor.getInt(cursor
                        .getColumnIndex("WebsiteID")));
                idBuilder.append(",");
            }
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        // Drops the trailing comma, so "3,9," becomes "3,9". With no blocked sites the result is
        // empty, which saving treats as "leave website flags unchanged".
        if (idBuilder.length() > 0) {
            idBuilder.deleteCharAt(idBuilder.length() - 1);
        }
        this.blockedWebsiteIds = idBuilder.toString();
        cursor = instance.queryLists();
        while (cursor != null && cursor.moveToNext()) {
            final ListEntry listEntry = new ListEntry();
            listEntry.listStyle = cursor.getInt(cursor
                    .getColumnIndex("ListStyle"));
            listEntry.listName = cursor.getString(cursor
                    .getColumnIndex("Lname"));
            this.listEntries.add(listEntry);
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        cursor = this.context.getContentResolver().query(
                HistoryProvider.contactsBlackUri, new String[] { "name",
                        "number" }, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            final ContactEntry contact = new ContactEntry();
            // Indexes 0 and 1 follow the projection order: name, then number.
            contact.name = cursor.getString(0);
            contact.number = cursor.getString(1);
            this.contacts.add(contact);
        }
        if (cursor != null) {
            cursor.close();
        }
        cursor = this.context.getContentResolver().query(
                HistoryProvider.scheduleUri, null,
                null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            final long startTime = cursor.getLong(cursor
                    .getColumnIndex("startTime"));
            final long endTime = cursor.getLong(cursor
                    .getColumnIndex("endTime"));
            final int type = cursor
                    .getInt(cursor.getColumnIndex("type"));
            final int repeat = cursor.getInt(cursor
                    .getColumnIndex("repeat"));
            final int enable = cursor
                    .getInt(cursor.getColumnIndex("enable"));
            final TimeRule timeRule = new TimeRule();
            // The stored millisecond times are reduced back to seconds of day, and the date part
            // is lost.
            timeRule.startTime = this.toSecondOfDay(startTime);
            timeRule.endTime = this.toSecondOfDay(endTime);
            // values above the weekday mask are Julian days of one-off rules
            if (repeat > 127) {
                timeRule.repeatDays = 0;
            } else {
                timeRule.repeatDays = repeat;
            }
            timeRule.type = type;
            timeRule.enable = enable;
            // The stored app list goes into appList, while saving reads appIndexes instead.
            timeRule.appList = cursor.getString(cursor
                    .getColumnIndex("applist"));
            this.timeRules.add(timeRule);
        }
        if (cursor != null) {
            cursor.close();
        }
        cursor = instance.queryApps(false);
        while (cursor != null && cursor.moveToNext()) {
            final AppBlockEntry appEntry = new AppBlockEntry();
            appEntry.appId = cursor.getInt(cursor
                    .getColumnIndex("_id"));
            appEntry.packageName = cursor.getString(cursor
                    .getColumnIndex("packageName"));
            // The is_block value is copied as it is; saving blocks only the entries where it
            // equals 1.
            appEntry.blocked = cursor.getInt(cursor
                    .getColumnIndex("is_block"));
            this.appRules.add(appEntry);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Returns the result of writeSettings, which is true only when every checked step succeeded.
     */
    public boolean saveSettings() {
        return this.writeSettings();
    }
}
