package com.nq.familyguardian;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.service.MainService;
import com.nq.familyguardian.service.UploadService;
import com.nq.familyguardian.util.AlertDialogBuilder;
import com.nq.familyguardian.util.CustomAlertDialog;
import com.nq.familyguardian.util.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

public class ParentControlSetting extends Activity implements OnClickListener {

    TextView quickHelpText, enableStateText, bootStateText, iconStateText,
            childrenSafeStateText;
    ImageView enableSwitch, bootSwitch, iconSwitch, childrenSwitch,
            uninstallSwitch, splitLine;
    private RelativeLayout enableRow,
            bootAutoRow,
            childrenSafeRow,
            uninstallRow;
    RelativeLayout iconStatusRow;
    private LinearLayout childAgeRow,
            nicknameRow,
            locatorRow,
            parentNumberRow,
            smsRow,
            sosRow,
            uploadTimeRow,
            restoreRow;
    private TextView titleText, childAgeText;
    private ImageView parentControlButton;
    /**
     * Field initializers run in the constructor, so this is the activity itself and is valid
     * before onCreate.
     */
    Context context = this;
    private AlertDialogBuilder dialogBuilder;
    CustomAlertDialog parentNumberDialog, nicknameDialog, smsDialog;
    private NotificationManager notificationManager;
    TextView nickNameText;
    private final static String HELP_BUTTON_ENABLE = "help_button_setting";
    private final static String PARENT_CONTROL_ENABLE = "parent_control_button";
    private final static String STATUS_BAR_ICON = "status_bar_icon";
    private final static String BOOT_SINCE_LAUNCH_OF = "boot_since_launch_of";
    RestoreHandler handler;
    private TextView panicShortcutText;
    private final static String UNINSTALL_PROTECT_ENABLE = "uninstall_protect_button_setting";

    /**
     * The first entries reuse the key constants, so renaming a constant keeps this list in step.
     */
    static final String[] SETTING_KEYS = new String[]{
            HELP_BUTTON_ENABLE,
            PARENT_CONTROL_ENABLE,
            "app_software_control_button",
            "website_control_button",
            STATUS_BAR_ICON,
            BOOT_SINCE_LAUNCH_OF,
            "other_browser_enable",
            "url_browser_enable",
            "communication_record_enbale",
            "location_enable",
            "app_enable",
            "sms_enable",
            "phonto_enable",
            "location_enable",
            "contacts_filter_button",
            "schedule_time_button",
    };

    /**
     * Explicit intent for this screen, usable from any Context.
     */
    public static Intent createIntent(Context context) {
        Intent i = new Intent();
        i.setClass(context, ParentControlSetting.class);
        return i;
    }

    /**
     * Turns uninstall protection on or off through this app's device admin component. Turning it
     * off removes the admin right away and clears UNINSTALL_PROTECT_ENABLE; the dialog only
     * informs and does not gate the removal. Turning it on does not write the flag here; it is
     * synced from the real admin state in refreshSettings.
     */
    private void setDeviceAdminActive(boolean active) {

        if (!active) {
            // Device admin APIs exist from API level 8, so older releases skip removal entirely.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                new AlertDialog.Builder(ParentControlSetting.this)
                        .setTitle(R.string.settings_device_manager_disable_title)
                        .setMessage(R.string.settings_device_manager_disable)
                        .setPositiveButton(getString(R.string.disable_confirm), new SettingsNoOpClickListener(this)).create().show();
                ComponentName admin = new ComponentName(ParentControl.getInstance(), NqDeviceAdmin.class);
                // A failure to remove the admin is only logged, so the flag stays as it was and
                // message 2 is not sent.
                try {
                    DevicePolicyManager manager = (DevicePolicyManager) ParentControl.getInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);
                    manager.removeActiveAdmin(admin);
                    AppSettings.putBooleanPref(context,
                            UNINSTALL_PROTECT_ENABLE, false);
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                ComponentName adminName = new ComponentName(this, NqDeviceAdmin.class);
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminName);
                //用于显示作用
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.enable_device_manager_declare));
                // The caller has already drawn the switch as checked. If the user declines the
                // system prompt, onResume runs refreshSettings, which reads the real admin state
                // and resets the switch.
                startActivityForResult(intent, 1);
            } else {
                new AlertDialog.Builder(ParentControlSetting.this)
                        .setTitle(R.string.low_version_not_support_title)
                        .setMessage(R.string.low_version_not_support_message)
                        .setPositiveButton(getString(R.string.disable_confirm), new UninstallProtectDisableListener(this)).create().show();
            }
        }
    }

    /**
     * 1 starts MainService and 0 stops it; any other value does nothing.
     */
    void toggleMainService(int state) {
        if (state == 1) {
            startService(new Intent(this, MainService.class));
        } else if (state == 0) {
            stopService(new Intent(this, MainService.class));
        }
    }

    /**
     * Static so it can be called with any Context. Starts UploadService with the reschedule action
     * rather than touching a schedule here.
     */
    public static void resetUploadSchedule(Context context) {
        Logger.logWarning("test", "重置上传时间");
        Intent scheduleIntent = new Intent(context, UploadService.class);
        scheduleIntent
                .setAction("com.netqin.control.ScheduleService.reSetSchedule");
        context.startService(scheduleIntent);
    }

    /**
     * Index 0..3 from the age list. Values outside that range leave selectedAgeIndex unchanged.
     */
    final void setAgeLevel(int index) {
        switch (index) {
            case 0:
                ChildAgeSettings.selectedAgeIndex = 0;
                break;

            case 1:
                ChildAgeSettings.selectedAgeIndex = 1;
                break;

            case 2:
                ChildAgeSettings.selectedAgeIndex = 2;
                break;
            case 3:
                ChildAgeSettings.selectedAgeIndex = 3;
                break;
        }
    }

    /**
     * Reports whether the app's admin component is active. Returns false below API 8, where device
     * admin does not exist. Static so it can run without this screen, using the application
     * instance as context.
     */
    public static boolean isDeviceAdminActive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            ComponentName admin = new ComponentName(ParentControl.getInstance(), NqDeviceAdmin.class);
            DevicePolicyManager manager = (DevicePolicyManager) ParentControl.getInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);
            return manager.isAdminActive(admin);
        }
        return false;
    }

    final void refreshSettings() {
        // Redraws every switch from stored prefs. When parent control is off, the SOS and
        // uninstall switches are drawn off whatever their own prefs say; the master switch takes
        // priority.
        if (AppSettings.isParentControlButton(context)) {
            enableSwitch.setBackgroundResource(R.drawable.check_box_true);
            enableStateText.setText(R.string.pc_text_turn_on);
        } else {
            enableSwitch.setBackgroundResource(R.drawable.check_box_false);
            enableStateText.setText(R.string.pc_text_turn_off);
        }
        boolean bAutoStart = AppSettings.isPrefEnabled(context,
                BOOT_SINCE_LAUNCH_OF);
        if (bAutoStart) {
            bootSwitch.setBackgroundResource(R.drawable.check_box_true);
            bootStateText.setText(R.string.pc_boot_open);
        } else {
            bootSwitch.setBackgroundResource(R.drawable.check_box_false);
            bootStateText.setText(R.string.pc_boot_open_off);
        }
        // An age code other than 1, 2, 4 or 8 leaves the age text as it was.
        if (AppSettings.getChildrenAge(context) == 1) {
            childAgeText.setText(R.string.pc_website_block_age_children);
        } else if (AppSettings.getChildrenAge(context) == 2) {
            childAgeText.setText(R.string.pc_website_block_age_pre);
        } else if (AppSettings.getChildrenAge(context) == 4) {
            childAgeText.setText(R.string.pc_website_block_age_young);
        } else if (AppSettings.getChildrenAge(context) == 8) {
            childAgeText.setText(R.string.pc_website_block_age_teen);
        }
        // 状态栏图标
        boolean bIconStatus = AppSettings.isPrefEnabled(context, STATUS_BAR_ICON);
        if (bIconStatus) {
            iconSwitch.setBackgroundResource(R.drawable.check_box_true);
            iconStateText.setText(R.string.setting_notification_icon_display);
        } else {
            iconSwitch.setBackgroundResource(R.drawable.check_box_false);
            iconStateText.setText(R.string.setting_notification_icon_notdisplay);
        }
        // 儿童智能sos
        if (!AppSettings.isParentControlButton(context)) {
            childrenSwitch
                    .setBackgroundResource(R.drawable.check_box_false);
            childrenSafeStateText.setText(R.string.pc_children_sos_close);
        } else {
            if (AppSettings.getBooleanValue(context,
                    HELP_BUTTON_ENABLE)) {
                childrenSwitch
                        .setBackgroundResource(R.drawable.check_box_true);
                childrenSafeStateText
                        .setText(R.string.pc_children_sos_open);
            } else {
                childrenSwitch
                        .setBackgroundResource(R.drawable.check_box_false);
                childrenSafeStateText
                        .setText(R.string.pc_children_sos_close);
            }
        }
        // 卸载保护
        if (!AppSettings.isParentControlButton(context)) {
            uninstallSwitch
                    .setBackgroundResource(R.drawable.check_box_false);
        } else {
            // With parent control on, the stored uninstall flag is rewritten from the live
            // device-admin state on every refresh. A deactivation made in system settings, or a
            // declined activation request, shows up here the next time the screen resumes.
            boolean device_admin = ParentControlSetting
                    .isDeviceAdminActive();
            AppSettings.putBooleanPref(context, UNINSTALL_PROTECT_ENABLE,
                    device_admin);
            if (AppSettings.getBooleanValue(context,
                    UNINSTALL_PROTECT_ENABLE)) {
                uninstallSwitch
                        .setBackgroundResource(R.drawable.check_box_true);
            } else {
                uninstallSwitch
                        .setBackgroundResource(R.drawable.check_box_false);
            }
        }
        refreshParentNumbers();
        quickHelpText.setText(AppSettings.getHelpSmsContent(context));

    }

    private void bindViews() {
        panicShortcutText = (TextView) findViewById(R.id.panic_shortcut_operation);
        quickHelpText = (TextView) findViewById(R.id.quick_help_me);
        childrenSafeRow = (RelativeLayout) findViewById(R.id.children_safe_rl);
        uninstallRow = (RelativeLayout) findViewById(R.id.uninstall_protection);
        iconStatusRow = (RelativeLayout) findViewById(R.id.icon_status_relativeLayout2);
        bootAutoRow = (RelativeLayout) findViewById(R.id.open_auto_relativeLayout2);
        enableRow = (RelativeLayout) findViewById(R.id.pc_set_relativeLayout2);
        nickNameText = (TextView) findViewById(R.id.set_nick_name);

        nicknameRow = (LinearLayout) findViewById(R.id.user_info_manager3);
        locatorRow = (LinearLayout) findViewById(R.id.user_info_manager2);
        parentNumberRow = (LinearLayout) findViewById(R.id.user_info_manager4);
        smsRow = (LinearLayout) findViewById(R.id.user_info_manager5);
        sosRow = (LinearLayout) findViewById(R.id.user_info_manager6);
        childAgeRow = (LinearLayout) findViewById(R.id.user_info_manager1);

        enableStateText = (TextView) findViewById(R.id.pc_set_open_close);
        enableSwitch = (ImageView) findViewById(R.id.pc_set_switch);
        bootSwitch = (ImageView) findViewById(R.id.open_auto_switch);
        iconSwitch = (ImageView) findViewById(R.id.icon_status_switch);
        childrenSwitch = (ImageView) findViewById(R.id.children_switch);
        uninstallSwitch = (ImageView) findViewById(R.id.uninstall_protection_switch);
        childAgeText = (TextView) findViewById(R.id.set_child_age);

        iconStateText = (TextView) findViewById(R.id.icon_status_open_close);
        bootStateText = (TextView) findViewById(R.id.open_auto_open_close);
        titleText = (TextView) findViewById(R.id.activity_name);
        parentControlButton = (ImageView) findViewById(R.id.parent_control_button);

        restoreRow = (LinearLayout) findViewById(R.id.system_set_restore);
        uploadTimeRow = (LinearLayout) findViewById(R.id.set_upload_time);


        childrenSafeStateText = (TextView) findViewById(R.id.children_safe_switch_tv2);

        parentPhoneText = (TextView) findViewById(R.id.set_parent_phoneNumber);
        splitLine = (ImageView) findViewById(R.id.split_line_id);

        numberOneEdit = (EditText) findViewById(R.id.number_one);
        numberTwoEdit = (EditText) findViewById(R.id.number_two);
        numberThreeEdit = (EditText) findViewById(R.id.number_three);

        childAgeRow.setOnClickListener(this);
        restoreRow.setOnClickListener(this);
        nicknameRow.setOnClickListener(this);
        enableRow.setOnClickListener(this);
        bootAutoRow.setOnClickListener(this);
        iconStatusRow.setOnClickListener(this);
        uploadTimeRow.setOnClickListener(this);
        childrenSafeRow.setOnClickListener(this);
        uninstallRow.setOnClickListener(this);
        locatorRow.setOnClickListener(this);
        parentNumberRow.setOnClickListener(this);
        smsRow.setOnClickListener(this);
        sosRow.setOnClickListener(this);

    }

    /**
     * Shown whenever checkAccessAllowed fails; the upgrade path is handled by
     * UpgradeMemberClickListener.
     */
    private void showFreeDialog() {
        dialogBuilder = new AlertDialogBuilder(context);
        dialogBuilder.setTitle(R.string.pc_free_dialog_title);
        dialogBuilder.setMessage(R.string.pc_free_dialog_message);
        dialogBuilder.setPositiveButton(R.string.pc_free_dialog_btn,
                new UpgradeMemberClickListener(this));
        dialogBuilder.create().show();
    }

    private void showChildAgeDialog() {
        dialogBuilder = new AlertDialogBuilder(context);
        dialogBuilder.setTitle(this.getString(R.string.pc_website_block_child_age));
        View age = LayoutInflater.from(ParentControlSetting.this)
                .inflate(R.layout.pc_set_age_tv, null);
        dialogBuilder.setView(age);
        // Preselects the stored age and seeds selectedAgeIndex as a side effect. The choice is saved only
        // through ResetDataClickListener on the button.
        int index = getChildAgeIndex();
        dialogBuilder.setSingleChoiceItems(R.array.select_dialog_age, index,
                new DialogChoiceClickListener(this));
        dialogBuilder.setNegativeButton(this.getString(R.string.label_ok),
                new ResetDataClickListener(this));
        dialogBuilder.create().show();
    }

    private void showSosCloseDialog() {
        dialogBuilder = new AlertDialogBuilder(context);
        dialogBuilder.setTitle(R.string.pc_children_sos_close_title);
        dialogBuilder.setMessage(R.string.pc_children_sos_close_msg);
        dialogBuilder.setPositiveButton(this.getString(R.string.label_ok),
                new HelpButtonDisableListener(this));
        dialogBuilder.setNegativeButton(
                this.getString(R.string.pc_dialog_button_cancel), null);
        dialogBuilder.create().show();
    }

    /**
     * Converts the stored age code to a list index: 1, 2, 4, 8 become 0, 1, 2, 3. It also seeds
     * selectedAgeIndex, so pressing OK without touching the list re-applies the current age. An unknown
     * stored code gives index 0 and leaves selectedAgeIndex as it was.
     */
    private int getChildAgeIndex() {
        int index = 0;
        switch (AppSettings.getChildrenAge(context)) {
            case 1:

                ChildAgeSettings.selectedAgeIndex = 0;
                index = 0;
                break;

            case 2:

                ChildAgeSettings.selectedAgeIndex = 1;
                index = 1;
                break;

            case 4:

                ChildAgeSettings.selectedAgeIndex = 2;
                index = 2;
                break;

            case 8:

                ChildAgeSettings.selectedAgeIndex = 3;
                index = 3;
                break;
        }
        return index;
    }

    /**
     * Applies the age chosen in the dialog (selectedAgeIndex 0..3) and stores the matching code 1, 2, 4 or
     * 8. Index i maps to code 1 << i, so index 2 gives 4. The two older bands also force the
     * status bar icon pref on and hide its row and divider. The two younger bands force it off and
     * show the row again.
     */
    final void applyChildAge() {
        // Shows the row first; the older bands below hide it again. Switching from an older to a
        // younger band therefore brings it back.
        splitLine.setVisibility(View.VISIBLE);
        iconStatusRow.setVisibility(View.VISIBLE);
        if (ChildAgeSettings.selectedAgeIndex == 0) {

            childAgeText.setText(R.string.pc_website_block_age_children);
            ChildAgeSettings.appliedAgeBand = 0;
            AppSettings.saveChildrenAge(context, 1);
            AppSettings.putBooleanPref(context, "status_bar_icon", false);

        } else if (ChildAgeSettings.selectedAgeIndex == 1) {

            childAgeText.setText(R.string.pc_website_block_age_pre);
            ChildAgeSettings.appliedAgeBand = 1;
            AppSettings.saveChildrenAge(context, 2);
            AppSettings.putBooleanPref(context, "status_bar_icon", false);

        } else if (ChildAgeSettings.selectedAgeIndex == 2) {

            childAgeText.setText(R.string.pc_website_block_age_young);
            ChildAgeSettings.appliedAgeBand = 2;
            AppSettings.saveChildrenAge(context, 4);
            iconStatusRow.setVisibility(View.GONE);
            splitLine.setVisibility(View.GONE);
            AppSettings.putBooleanPref(context, "status_bar_icon", true);

        } else if (ChildAgeSettings.selectedAgeIndex == 3) {

            childAgeText.setText(R.string.pc_website_block_age_teen);
            ChildAgeSettings.appliedAgeBand = 3;
            AppSettings.saveChildrenAge(context, 8);
            iconStatusRow.setVisibility(View.GONE);
            splitLine.setVisibility(View.GONE);
            AppSettings.putBooleanPref(context, "status_bar_icon", true);

        }

        // 年龄选择下的状态栏图标的变化
        if (AppSettings.isPrefEnabled(context, "status_bar_icon")) {
            if (ChildAgeSettings.appliedAgeBand < 2)
                NotificationHelper.showNotification(context, this
                                .getString(R.string.pc_ap_is_running), false,
                        true, 111);
            else {
                NotificationHelper.showNotification(context, this
                                .getString(R.string.pc_ap_is_running), true, true,
                        111);
            }

        } else {
            NotificationHelper.showNotification(context, this
                            .getString(R.string.pc_ap_is_running), false, true,
                    111);
        }

        // 设置UI上的start/stop
        if (AppSettings.isPrefEnabled(context, "status_bar_icon")) {
            iconSwitch.setBackgroundResource(R.drawable.check_box_true);
            iconStateText.setText(R.string.setting_notification_icon_display);
        } else {
            iconSwitch.setBackgroundResource(R.drawable.check_box_false);
            iconStateText.setText(R.string.setting_notification_icon_notdisplay);
        }

    }

    /**
     * Converts the stored upload time to a list index: 30, 60, 120, 360, 720 become 0..4. Any
     * other stored value falls back to index 0, and uploadIndex is seeded the same way.
     */
    private int getUploadIndex() {
        int index = 0;
        int time = AppSettings.getUploadTime(context);

        if (time == 30) {
            ChildAgeSettings.uploadIndex = 0;
            index = 0;

        } else if (time == 60) {
            ChildAgeSettings.uploadIndex = 1;
            index = 1;

        } else if (time == 120) {
            ChildAgeSettings.uploadIndex = 2;
            index = 2;

        } else if (time == 360) {
            ChildAgeSettings.uploadIndex = 3;
            index = 3;

        } else if (time == 720) {
            ChildAgeSettings.uploadIndex = 4;
            index = 4;

        } else {
            ChildAgeSettings.uploadIndex = 0;
            index = 0;
        }

        return index;
    }

    /**
     * Saves the upload time for the chosen index, 0..4, as 30, 60, 120, 360 or 720, and mirrors
     * the index into AppSettings.version. Any other uploadIndex value is saved as 30 with version 0.
     */
    final void applyUploadInterval() {

        if (ChildAgeSettings.uploadIndex == 0) {
            AppSettings.version = 0;
            AppSettings.saveUploadTime(context, 30);
        } else if (ChildAgeSettings.uploadIndex == 1) {
            AppSettings.version = 1;
            AppSettings.saveUploadTime(context, 60);
        } else if (ChildAgeSettings.uploadIndex == 2) {
            AppSettings.version = 2;
            AppSettings.saveUploadTime(context, 120);
        } else if (ChildAgeSettings.uploadIndex == 3) {
            AppSettings.version = 3;
            AppSettings.saveUploadTime(context, 360);
        } else if (ChildAgeSettings.uploadIndex == 4) {
            AppSettings.version = 4;
            AppSettings.saveUploadTime(context, 720);
        } else {
            AppSettings.version = 0;
            AppSettings.saveUploadTime(context, 30);
        }
    }

    final void startBackgroundTask() {
        new ResetSettingsThread(this).start();
    }

    final void noop() {
    }

    public void showNicknameDialog() {
        dialogBuilder = new AlertDialogBuilder(context);
        dialogBuilder.setTitle(R.string.pc_set_nick_name);
        View view = LayoutInflater.from(this).inflate(
                R.layout.pc_set_nickname, null);
        EditText nickNameEditText = (EditText) view
                .findViewById(R.id.set_nickname);
        // Prefills only a non-empty nickname. The cursor is moved to the end afterwards so typing
        // appends.
        if (!AppSettings.getChildrenNickname(this).equals("")) {
            nickNameEditText
                    .setText(AppSettings.getChildrenNickname(this));
        }
        nickNameEditText.addTextChangedListener(new PasswordFieldWatcher(this));
        NickNameSaveListener nickNameListener = new NickNameSaveListener(this,
                nickNameEditText);

        dialogBuilder.setView(view);
        nickNameEditText
                .setSelection(nickNameEditText.getText().length());
        dialogBuilder.setPositiveButton(R.string.label_ok, nickNameListener);
        dialogBuilder.setNegativeButton(R.string.label_cancel, null);
        nicknameDialog = dialogBuilder.create();
        nicknameDialog.show();
    }

    /**
     * Index 0..4 from the upload time list. Values outside that range leave uploadIndex unchanged.
     */
    public void setUploadIndex(int index) {
        switch (index) {
            case 0:
                ChildAgeSettings.uploadIndex = 0;
                break;

            case 1:
                ChildAgeSettings.uploadIndex = 1;
                break;

            case 2:
                ChildAgeSettings.uploadIndex = 2;
                break;

            case 3:
                ChildAgeSettings.uploadIndex = 3;
                break;

            case 4:
                ChildAgeSettings.uploadIndex = 4;
                break;
        }

    }

    public void showUploadTimeDialog() {
        dialogBuilder = new AlertDialogBuilder(context);
        dialogBuilder.setTitle(this
                .getString(R.string.pc_system_set_upload));
        // getUploadIndex also seeds uploadIndex, so OK without a new selection re-saves the current
        // time.
        dialogBuilder.setSingleChoiceItems(R.array.select_dialog_upload_time,
                getUploadIndex(), new SelectionClickListener(this));
        EnableServiceClickListener uploadListener = new EnableServiceClickListener(
                this);
        dialogBuilder.setPositiveButton(R.string.label_ok, uploadListener);
        dialogBuilder.setNegativeButton(R.string.label_cancel, null);
        dialogBuilder.create().show();
    }

    public void showLocatorDialog() {
        dialogBuilder = new AlertDialogBuilder(context);
        dialogBuilder.setTitle(R.string.pc_nq_find);
        dialogBuilder.setMessage(R.string.pc_locator_description);
        dialogBuilder.setPositiveButton(R.string.label_ok, new DismissDialogClickListener(this));
        dialogBuilder.create().show();
    }

    TextView parentPhoneText;

    EditText numberOneEdit;
    EditText numberTwoEdit;
    EditText numberThreeEdit;

    /**
     * Joins the non-empty numbers in stored order with ";" and no trailing separator. For example,
     * "111", empty and "333" give "111;333". If all three are empty, the text is cleared.
     */
    void refreshParentNumbers() {
        String parentNumber = AppSettings.getStringPref(context,
                "parent_number");
        String parentTwo = AppSettings.getStringPref(context,
                "other_number_one");
        String parentThree = AppSettings.getStringPref(context,
                "other_number_two");
        StringBuilder sb = new StringBuilder();
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(parentNumber)) {
            list.add(parentNumber);
        }
        if (!TextUtils.isEmpty(parentTwo)) {
            list.add(parentTwo);
        }
        if (!TextUtils.isEmpty(parentThree)) {
            list.add(parentThree);
        }
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i != list.size() - 1) {
                sb.append(";");
            }

        }
        parentPhoneText.setText(sb.toString());
    }

    private void showSosHelpDialog() {
        dialogBuilder = new AlertDialogBuilder(context);
        dialogBuilder.setTitle(R.string.pc_children_safe_intelligent_sos);
        dialogBuilder.setMessage(R.string.pc_help_button_dialog);
        dialogBuilder.setPositiveButton(R.string.label_ok, new DismissDialogClickListener(this));
        dialogBuilder.create().show();
    }

    public void showParentNumberDialog() {
        dialogBuilder = new AlertDialogBuilder(context);
        View view = LayoutInflater.from(this).inflate(
                R.layout.pc_parent_number, null);
        // The fields are reassigned to this dialog's views, replacing the ones bound in bindViews.
        // Anything that reads them afterwards sees the dialog's inputs.
        numberOneEdit = (EditText) view.findViewById(R.id.number_one);
        numberTwoEdit = (EditText) view.findViewById(R.id.number_two);
        numberThreeEdit = (EditText) view.findViewById(R.id.number_three);

        numberOneEdit.addTextChangedListener(new PasswordFieldWatcher(this));
        numberTwoEdit.addTextChangedListener(new PasswordFieldWatcher(this));
        numberThreeEdit.addTextChangedListener(new PasswordFieldWatcher(this));

        numberOneEdit.setText(AppSettings.getStringPref(context,
                "parent_number"));
        numberTwoEdit.setText(AppSettings.getStringPref(context,
                "other_number_one"));
        numberThreeEdit.setText(AppSettings.getStringPref(context,
                "other_number_two"));

        SaveNumbersClickListener saveListener = new SaveNumbersClickListener(this);

        dialogBuilder.setTitle(R.string.pc_parent_phone_number);
        dialogBuilder.setView(view);
        numberOneEdit.setSelection(numberOneEdit.getText().length());
        numberTwoEdit.setSelection(numberTwoEdit.getText().length());
        numberThreeEdit.setSelection(numberThreeEdit.getText().length());
        dialogBuilder.setPositiveButton(R.string.label_ok, saveListener);
        dialogBuilder.setNegativeButton(R.string.label_cancel, null);
        parentNumberDialog = dialogBuilder.create();
        parentNumberDialog.show();
        // The buttons are queried only after show(). OK starts disabled when all three stored
        // numbers are empty.
        if (numberOneEdit.getText().toString().equals("")
                && numberTwoEdit.getText().toString().equals("")
                && numberThreeEdit.getText().toString().equals("")) {
            parentNumberDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setEnabled(false);
        }

    }

    public void showSmsDialog() {
        dialogBuilder = new AlertDialogBuilder(context);
        dialogBuilder.setTitle(R.string.pc_sos_msg_content);
        View view = LayoutInflater.from(this).inflate(R.layout.pc_help_sms,
                null);
        EditText editText = (EditText) view.findViewById(R.id.edit_sms);
        HideKeyboardEditorListener hideKeyboardListener = new HideKeyboardEditorListener(
                this, editText);
        editText.setOnEditorActionListener(hideKeyboardListener);
        // Prefills only a non-empty SOS text, so an empty stored value shows the layout's default
        // content.
        if (!AppSettings.getHelpSmsContent(this).equals("")) {
            editText.setText(AppSettings.getHelpSmsContent(this));
        }

        editText.addTextChangedListener(new PasswordFieldWatcher(this));
        SosMessageConfirmListener listener = new SosMessageConfirmListener(this, editText);
        dialogBuilder.setView(view);
        editText.setSelection(editText.getText().length());
        dialogBuilder.setPositiveButton(R.string.label_ok, listener);
        dialogBuilder.setNegativeButton(R.string.label_cancel, null);
        smsDialog = dialogBuilder.create();
        smsDialog.show();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 家长控制总开关
            case R.id.pc_set_relativeLayout2:
                // Access is checked before the master state, so without it the upgrade dialog
                // appears even when parent control is already on.
                if (!AppSettings.checkAccessAllowed(context)) {
                    showFreeDialog();
                    return;
                }
                // Enabling also turns boot autostart on and starts MainService. It then redraws
                // the SOS, uninstall and icon switches from their own prefs, which refreshSettings
                // had shown as off while the master switch was off.
                if (!AppSettings.isParentControlButton(context)) {
                    enableSwitch.setBackgroundResource(R.drawable.check_box_true);

                    AppSettings.saveParentControlButton(context, true);
                    Toast.makeText(context, getString(R.string.pc_text_succ_open), 1000)
                            .show();
                    enableStateText.setText(R.string.pc_text_turn_on);
                    // 启动mainservice

                    toggleMainService(1);

                    // 自启动
                    AppSettings.putBooleanPref(context,
                            BOOT_SINCE_LAUNCH_OF, true);
                    bootSwitch.setBackgroundResource(R.drawable.check_box_true);
                    bootStateText.setText(R.string.pc_boot_open);
                    // 儿童智能sos
                    if (AppSettings.getBooleanValue(context,
                            HELP_BUTTON_ENABLE)) {
                        childrenSwitch
                                .setBackgroundResource(R.drawable.check_box_true);
                        childrenSafeStateText
                                .setText(R.string.pc_children_sos_open);
                    } else {
                        childrenSwitch
                                .setBackgroundResource(R.drawable.check_box_false);
                        childrenSafeStateText
                                .setText(R.string.pc_children_sos_close);
                    }
                    // 卸载保护
                    if (AppSettings.getBooleanValue(context,
                            UNINSTALL_PROTECT_ENABLE)) {
                        uninstallSwitch
                                .setBackgroundResource(R.drawable.check_box_true);
                    } else {
                        uninstallSwitch
                                .setBackgroundResource(R.drawable.check_box_false);
                    }
                    // 状态栏图标
                    if (AppSettings.getBooleanValue(context, STATUS_BAR_ICON)) {
                        iconSwitch.setBackgroundResource(R.drawable.check_box_true);
                        iconStateText
                                .setText(R.string.setting_notification_icon_display);
                    } else {
                        iconSwitch
                                .setBackgroundResource(R.drawable.check_box_false);
                        iconStateText
                                .setText(R.string.setting_notification_icon_notdisplay);
                    }

                } else {
                    // Turning parent control off always goes through a confirmation dialog; the
                    // work is done by TurnOffAllClickListener.
                    dialogBuilder = new AlertDialogBuilder(context);
                    dialogBuilder.setTitle(getString(R.string.pc_button_close));
                    dialogBuilder.setMessage(getString(R.string.pc_text_close_parent_control));
                    dialogBuilder.setPositiveButton(getString(R.string.label_ok),
                            new TurnOffAllClickListener(this));
                    dialogBuilder.setNegativeButton(
                            getString(R.string.pc_dialog_button_cancel), null);
                    dialogBuilder.create().show();
                }

                break;

            // 自启动
            case R.id.open_auto_relativeLayout2:
                // Sub-switches need both access and the master switch on; each check returns
                // before any pref changes.
                if (!AppSettings.checkAccessAllowed(context)) {
                    showFreeDialog();
                    return;
                }
                if (!AppSettings.isParentControlButton(context)) {
                    Toast.makeText(
                            context, getString(R.string.pc_open_toast), 1000).show();
                    return;
                }
                if (!AppSettings.getBooleanValue(context,
                        BOOT_SINCE_LAUNCH_OF)) {
                    bootSwitch.setBackgroundResource(R.drawable.check_box_true);
                    bootStateText.setText(R.string.pc_boot_open);
                    AppSettings.putBooleanPref(context,
                            BOOT_SINCE_LAUNCH_OF, true);
                } else {
                    bootSwitch.setBackgroundResource(R.drawable.check_box_false);
                    bootStateText.setText(R.string.pc_boot_open_off);
                    AppSettings.putBooleanPref(context,
                            BOOT_SINCE_LAUNCH_OF, false);
                }
                break;

            // 状态栏图标
            case R.id.icon_status_relativeLayout2:
                if (!AppSettings.checkAccessAllowed(context)) {
                    showFreeDialog();
                    return;
                }
                if (!AppSettings.isParentControlButton(context)) {
                    Toast.makeText(context, getString(R.string.pc_open_toast), 1000).show();
                    return;
                }
                if (!AppSettings.getBooleanValue(context, STATUS_BAR_ICON)) {
                    iconSwitch.setBackgroundResource(R.drawable.check_box_true);
                    AppSettings.putBooleanPref(context, STATUS_BAR_ICON, true);
                    iconStateText
                            .setText(R.string.setting_notification_icon_display);
                    NotificationHelper.showNotification(context, this
                                    .getString(R.string.pc_ap_is_running), true, true,
                            111);
                } else {
                    iconSwitch.setBackgroundResource(R.drawable.check_box_false);
                    iconStateText
                            .setText(R.string.setting_notification_icon_notdisplay);
                    AppSettings.putBooleanPref(context, STATUS_BAR_ICON, false);
                    // Uses the same id, 111, as every showNotification call in this class, so
                    // cancelling here removes that notification.
                    notificationManager.cancel(111);
                }
                break;

            // 儿童智能sos
            case R.id.children_safe_rl:
                if (!AppSettings.checkAccessAllowed(context)) {
                    showFreeDialog();
                    return;
                }
                if (!AppSettings.isParentControlButton(context)) {
                    Toast.makeText(context, getString(R.string.pc_open_toast), 1000).show();
                    return;
                }
                // 开启关闭判断优先级 父开关>子开关(children_safe_switch)
                if (!AppSettings.getBooleanValue(context, HELP_BUTTON_ENABLE)) {
                    childrenSwitch
                            .setBackgroundResource(R.drawable.check_box_true);
                    childrenSafeStateText.setText(R.string.pc_children_sos_open);
                    Toast.makeText(context, getString(R.string.pc_children_sos_open), 1000)
                            .show();
                    AppSettings.putBooleanPref(context, HELP_BUTTON_ENABLE,
                            true);

                } else {
                    showSosCloseDialog();
                }
                break;

            // 卸载保护
            case R.id.uninstall_protection:
                if (!AppSettings.checkAccessAllowed(context)) {
                    showFreeDialog();
                    return;
                }
                if (!AppSettings.isParentControlButton(context)) {
                    Toast.makeText(context, getString(R.string.pc_open_toast), 1000).show();
                    return;
                }
                // The switch is drawn as checked before the system admin prompt appears;
                // refreshSettings corrects it if activation does not happen.
                if (!AppSettings.getBooleanValue(context,
                        UNINSTALL_PROTECT_ENABLE)) {
                    uninstallSwitch
                            .setBackgroundResource(R.drawable.check_box_true);
                    setDeviceAdminActive(true);
                } else {
                    setDeviceAdminActive(false);
                }
                break;
            // These rows check only the master switch, not access, unlike the toggles above.
            case R.id.user_info_manager1: // 选择儿童年龄段
                if (!AppSettings.isParentControlButton(context)) {
                    Toast.makeText(context, getString(R.string.pc_open_toast), 1000)
                            .show();
                    return;
                }
                showChildAgeDialog();
                break;
            case R.id.user_info_manager3: // 设置昵称
                if (!AppSettings.isParentControlButton(context)) {
                    Toast.makeText(context, getString(R.string.pc_open_toast), 1000)
                            .show();
                    return;
                }
                showNicknameDialog();
                break;
            case R.id.user_info_manager2: // 定位器
                if (!AppSettings.isParentControlButton(context)) {
                    Toast.makeText(context, getString(R.string.pc_open_toast), 1000)
                            .show();
                    return;
                }
                showLocatorDialog();
                break;
            case R.id.user_info_manager4: // 设置家长手机号
                if (!AppSettings.isParentControlButton(context)) {
                    Toast.makeText(context, getString(R.string.pc_open_toast), 1000)
                            .show();
                    return;
                }
                showParentNumberDialog();
                break;
            case R.id.user_info_manager6: // 智能sos助手
                if (!AppSettings.isParentControlButton(context)) {
                    Toast.makeText(context, getString(R.string.pc_open_toast), 1000)
                            .show();
                    return;
                }
                showSosHelpDialog();
                break;
            case R.id.user_info_manager5: // 求助短信内容
                if (!AppSettings.isParentControlButton(context)) {
                    Toast.makeText(context, getString(R.string.pc_open_toast), 1000)
                            .show();
                    return;
                }
                showSmsDialog();
                break;
            case R.id.set_upload_time: // 上传日志时间
                if (!AppSettings.isParentControlButton(context)) {
                    Toast.makeText(context, getString(R.string.pc_open_toast), 1000)
                            .show();
                    return;
                }
                showUploadTimeDialog();
                break;

            case R.id.system_set_restore:
                if (!AppSettings.isParentControlButton(context)) {
                    Toast.makeText(context, getString(R.string.pc_open_toast), 1000)
                            .show();
                    return;
                }
                // Restore runs only after confirmation, through SettingsRefreshClickListener.
                new AlertDialogBuilder(context)
                        .setTitle(R.string.pc_system_restore)
                        .setMessage(R.string.pc_system_restore_msg)
                        .setPositiveButton(R.string.label_ok,
                                new SettingsRefreshClickListener(this))
                        .setNegativeButton(R.string.label_cancel, null).create()
                        .show();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pc_set);
        // Fetched before any click can reach the icon toggle, which cancels through it.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        bindViews();
        titleText.setText(getString(R.string.label_setting));
        parentControlButton.setVisibility(View.GONE);

        nickNameText.setText(AppSettings.getChildrenNickname(context));
        // Created in onCreate because setDeviceAdminActive posts to it, and that can only happen
        // after a click.
        handler = new RestoreHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without access the master switch is forced off and saved before refreshSettings, so
        // everything below reads as disabled.
        if (!AppSettings.checkAccessAllowed(context)) {
            enableSwitch.setBackgroundResource(R.drawable.check_box_false);
            AppSettings.saveParentControlButton(context, false);

        } else {
            // 年龄段为 8 或 4 时隐藏状态栏图标设置
            if (AppSettings.getChildrenAge(this) == 8
                    || AppSettings.getChildrenAge(this) == 4) {
                iconStatusRow.setVisibility(View.GONE);
                splitLine.setVisibility(View.GONE);

            }
        }
        refreshSettings();
    }

}
