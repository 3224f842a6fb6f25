/*
 * Shows the parent's dashboard and turns taps into stored switches. Each protection has one
 * boolean preference, redrawn by refreshProtections on every resume. Tapping a protection's switch
 * either confirms before turning off, through a per-switch listener, or, when mayTurnOn passes,
 * turns it on and records a config change. Phone monitoring is six preferences handled as one:
 * isMonitorOn needs all six, and turning it on sets them all and then walks
 * checkMonitorPermissions. onActivityResult handles request code 8 for usage access and 9 for the
 * schedule screen, and the static FeedbackState.selectedMode holds the new-app rule while its
 * dialog is open.
 */
package com.nq.familyguardian;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nq.familyguardian.contacts.BlackListActivity;
import com.nq.familyguardian.sitefilter.AppBlockListActivity;
import com.nq.familyguardian.sitefilter.AppBrowserListActivity;
import com.nq.familyguardian.sitefilter.SiteFilterActivity;
import com.nq.familyguardian.util.AlertDialogBuilder;

/**
 * The parent's dashboard: the four protections with their state, the phone monitoring row, and the
 * way to settings, member zone, update, help, about, agreement and exit.
 */
public class ParentControlActivity extends Activity implements View.OnClickListener {

	/**
	 * Set true once onCreate has bound the views, and never reset in this class; static, so it
	 * outlives the instance.
	 */
	static boolean initialized;
	/**
	 * The live dashboard for other code; onDestroy clears it only if it still points here, so a
	 * newer dashboard created before this one is destroyed is not wiped.
	 */
	public static Activity activeInstance;

	/** The monitoring switches the member zone reports together as "monitoring". */
	static final String[] MONITOR_KEYS = { "url_browser_enable", "app_enable",
			"communication_record_enbale", "sms_enable", "phonto_enable", "location_enable" };

	Context context;
	/**
	 * Created with the activity on the main thread, so anything posted to it runs on the UI
	 * thread.
	 */
	Handler handler = new Handler();
	ScrollView scrollView;
	ImageView internetSwitch, websiteImage, appSwitch, appsImage, contactSwitch, contactImage,
			scheduleSwitchImage, timeImage, monitorImage;
	TextView filterStyleText, appControlSwitchText, contactFilterStyleText, scheduleSwitchText,
			monitorText;

	/**
	 * Explicit intent that opens this dashboard from any context.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ParentControlActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pc_main);
		context = this;
		activeInstance = this;
		scrollView = (ScrollView) findViewById(R.id.main_scroll);
		internetSwitch = (ImageView) findViewById(R.id.website_switch);
		websiteImage = (ImageView) findViewById(R.id.website_icon);
		filterStyleText = (TextView) findViewById(R.id.website_open_close);
		appSwitch = (ImageView) findViewById(R.id.app_control_switch);
		appsImage = (ImageView) findViewById(R.id.app_control_icon);
		appControlSwitchText = (TextView) findViewById(R.id.app_control_open_close);
		contactSwitch = (ImageView) findViewById(R.id.contacts_filter_switch);
		contactImage = (ImageView) findViewById(R.id.contacts_filter_icon);
		contactFilterStyleText = (TextView) findViewById(R.id.contacts_filter_open_close);
		scheduleSwitchImage = (ImageView) findViewById(R.id.schedule_switch);
		timeImage = (ImageView) findViewById(R.id.schedule_icon);
		scheduleSwitchText = (TextView) findViewById(R.id.schedule_open_close);
		monitorImage = (ImageView) findViewById(R.id.monitor_icon);
		monitorText = (TextView) findViewById(R.id.monitor_open_close);
		// Every row and switch shares this activity as listener, and onClick tells them apart by
		// view id.
		int[] clickable = { R.id.website_row, R.id.website_switch, R.id.app_control_row, R.id.app_control_switch,
				R.id.app_browser_row, R.id.new_app_rule, R.id.contacts_filter_row, R.id.contacts_filter_switch,
				R.id.schedule_row, R.id.schedule_switch, R.id.monitor_row, R.id.settings_row,
				R.id.member_row, R.id.update_row, R.id.help_row, R.id.about_row,
				R.id.agreement_row, R.id.exit_row };
		for (int id : clickable) {
			findViewById(id).setOnClickListener(this);
		}
		// Hidden here, where the title already names the parent-control screen.
		findViewById(R.id.parent_control_button).setVisibility(View.GONE);
		((TextView) findViewById(R.id.activity_name)).setText(R.string.pc_main_parent_control);
		// Set last, after every view lookup has run.
		initialized = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshProtections();
		refreshMonitorIcon();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activeInstance == this) {
			activeInstance = null;
		}
	}

	/** Draws each protection from its switch; without access or with the master switch off all read off. */
	final void refreshProtections() {
		// Each of the four blocks sets the same three views from one key: check box, open or close
		// text, and coloured or grey icon.
		boolean on = AppSettings.isPrefEnabled(context, "website_control_button");
		internetSwitch.setBackgroundResource(on ? R.drawable.check_box_true : R.drawable.check_box_false);
		filterStyleText.setText(on ? R.string.pc_internet_protection_open : R.string.pc_internet_protection_close);
		websiteImage.setImageResource(on ? R.drawable.net_icon : R.drawable.net_icon_grey);
		on = AppSettings.isPrefEnabled(context, "app_software_control_button");
		appSwitch.setBackgroundResource(on ? R.drawable.check_box_true : R.drawable.check_box_false);
		appControlSwitchText.setText(on ? R.string.pc_app_open : R.string.pc_app_close);
		appsImage.setImageResource(on ? R.drawable.app_icon : R.drawable.app_icon_grey);
		on = AppSettings.isPrefEnabled(context, "contacts_filter_button");
		contactSwitch.setBackgroundResource(on ? R.drawable.check_box_true : R.drawable.check_box_false);
		contactFilterStyleText.setText(on ? R.string.pc_contact_filter_open : R.string.pc_contact_filter_close);
		contactImage.setImageResource(on ? R.drawable.contact_filter_icon : R.drawable.contact_filter_icon_gray);
		on = AppSettings.isPrefEnabled(context, "schedule_time_button");
		scheduleSwitchImage.setBackgroundResource(on ? R.drawable.check_box_true : R.drawable.check_box_false);
		scheduleSwitchText.setText(on ? R.string.pc_schedule_switch_on : R.string.pc_schedule_switch_off);
		timeImage.setImageResource(on ? R.drawable.time_icon : R.drawable.time_icon_grey);
	}

	/**
	 * True only when all six keys are enabled; with one key off, e.g. location_enable, monitoring
	 * shows as off, and the row then offers to turn all six on.
	 */
	final boolean isMonitorOn() {
		for (String key : MONITOR_KEYS) {
			if (!AppSettings.isPrefEnabled(context, key)) {
				return false;
			}
		}
		return true;
	}

	/** Turns phone monitoring off after its permission was refused or the parent chose so. */
	final void disableCurrentMonitor() {
		// Clearing all six makes isMonitorOn false at once; saveConfigChange records the change
		// the same way the switches do.
		for (String key : MONITOR_KEYS) {
			AppSettings.putBooleanPref(context, key, false);
		}
		AppSettings.saveConfigChange(context, true);
	}

	/**
	 * Uses the check-box images as its icon, unlike the protections' coloured and grey icons.
	 */
	final void refreshMonitorIcon() {
		boolean on = isMonitorOn();
		monitorImage.setImageResource(on ? R.drawable.check_box_true : R.drawable.check_box_false);
		monitorText.setText(on ? R.string.pc_monitor_can_use : R.string.pc_monitor_not_use);
	}

	final boolean hasUsageAccess() {
		// Before Lollipop there is no usage-access app op, so access counts as granted.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return true;
		}
		AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
		// Only MODE_ALLOWED counts; any other mode for this uid, such as MODE_DEFAULT, means no
		// access.
		return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
				getPackageName()) == AppOpsManager.MODE_ALLOWED;
	}

	/** A hint that stays over the system Usage Access list while the parent looks for the app. */
	final void showMaskingGuide(Context ctx) {
		Toast.makeText(ctx, R.string.pc_main_usage_access_guide, Toast.LENGTH_LONG).show();
	}

	/** Asks for the permissions monitoring needs, one at a time; refusing turns monitoring off. */
	final void checkMonitorPermissions() {
		// Checks run in a fixed order: usage access, accessibility service, overlay, then device
		// admin. Each call asks only for the first one missing, and with all present nothing
		// shows. String.valueOf turns an unset accessibility list into "null", so that check fails
		// and its dialog shows; any entry for this package name followed by a slash counts as
		// enabled.
		if (!hasUsageAccess()) {
			View view = LayoutInflater.from(this).inflate(R.layout.pc_usage_access, null);
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.pc_main_monitor)
					.setView(view)
					.setNegativeButton(R.string.pc_main_monitor_off,
							new UsageAccessRefreshClickListener(this)).create();
			// The open button sits in the inflated view, so its listener is given the built dialog
			// along with the activity and context.
			view.findViewById(R.id.usage_access_open)
					.setOnClickListener(new UsageAccessClickListener(this, context, dialog));
			dialog.show();
		} else if (!String.valueOf(Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)).contains(getPackageName() + "/")) {
			// UrlMonitorService, the website filter's source of visited URLs, is off.
			new AlertDialogBuilder(context).setTitle(R.string.pc_main_monitor)
					.setMessage(R.string.pc_main_accessibility_msg)
					.setPositiveButton(R.string.pc_main_usage_access_open,
							new SettingsScreenClickListener(this, new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)))
					.setNegativeButton(R.string.pc_main_monitor_off,
							new AccessibilityRefreshClickListener(this)).create().show();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
			// Overlay permission exists only from Marshmallow, so earlier versions skip this step;
			// the package URI opens this app's own entry.
			new AlertDialogBuilder(context).setTitle(R.string.pc_main_monitor)
					.setMessage(R.string.pc_main_overlay_msg)
					.setPositiveButton(R.string.pc_main_usage_access_open,
							new SettingsScreenClickListener(this, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
									Uri.parse("package:" + getPackageName()))))
					.setNegativeButton(R.string.pc_main_monitor_off,
							new SystemWindowRefreshClickListener(this)).create().show();
		} else if (!ParentControlSetting.isDeviceAdminActive()) {
			// Reached only when usage access, accessibility and overlay are all in place.
			new AlertDialogBuilder(context).setTitle(R.string.pc_main_monitor)
					.setMessage(R.string.enable_device_manager_declare)
					.setPositiveButton(R.string.label_ok, new DeviceAdminClickListener(this))
					.setNegativeButton(R.string.pc_main_monitor_off,
							new AdminAccessRefreshClickListener(this)).create().show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 8 returns from the usage-access screen; if access is still missing, the parent
		// can only acknowledge or turn monitoring off. Request 9 returns from the schedule screen,
		// and posting defers the scroll until the current message has finished.
		if (requestCode == 8 && !hasUsageAccess()) {
			new AlertDialogBuilder(context).setTitle(R.string.pc_main_monitor)
					.setMessage(R.string.pc_main_usage_access_denied)
					.setPositiveButton(R.string.label_ok, null)
					.setNegativeButton(R.string.pc_main_monitor_off,
							new UsageStatsRefreshClickListener(this)).create().show();
		} else if (requestCode == 9) {
			scrollView.post(new ScrollToTimeLimitRunnable(this));
		}
		// Redrawn for every result code, since monitoring may have been turned off while the other
		// screen was open.
		refreshMonitorIcon();
	}

	/** Stores the new-app rule picked with ModeSelectClickListener: 1 blocks new apps, 0 allows them. */
	final void applyInstallRule() {
		// selectedMode is static state seeded by showInstallRuleDialog; it is copied to
		// ParentControl.ruleMode and stored as block_new_app, true only for 1.
		ParentControl.ruleMode = FeedbackState.selectedMode;
		AppSettings.putBooleanPref(context, "block_new_app", FeedbackState.selectedMode == 1);
	}

	private void showInstallRuleDialog() {
		// The dialog opens on the stored rule, item 1 when block_new_app is true and item 0
		// otherwise; Cancel stores nothing.
		FeedbackState.selectedMode = AppSettings.getBooleanValue(context, "block_new_app") ? 1 : 0;
		new AlertDialogBuilder(context).setTitle(R.string.pc_main_new_app_rule)
				.setSingleChoiceItems(R.array.pc_new_app_rule, FeedbackState.selectedMode,
						new ModeSelectClickListener(this))
				.setPositiveButton(R.string.label_ok, new ParentControlOptionClickListener(this))
				.setNegativeButton(R.string.label_cancel, null).create().show();
	}

	/** Turning off asks first; turning on needs mayTurnOn. */
	private void toggleProtection(String key, DialogInterface.OnClickListener offListener) {
		if (AppSettings.isPrefEnabled(context, key)) {
			showConfirmDialog(R.string.pc_button_close, R.string.pc_main_turn_off_msg, offListener, null);
		} else if (mayTurnOn()) {
			// Turning on needs no confirmation: the key is set, a config change recorded and the
			// rows redrawn at once.
			AppSettings.putBooleanPref(context, key, true);
			AppSettings.saveConfigChange(context, true);
			refreshProtections();
		}
	}

	/** Without access the member zone opens; with the master switch off a hint shows. */
	private boolean mayTurnOn() {
		// Access is checked first, so without it the member zone opens even when the master switch
		// is off.
		if (!AppSettings.isAccessAllowed(context)) {
			startActivity(ParentControlUpgradeMember.createIntent(context));
			return false;
		}
		if (!AppSettings.isParentControlButton(context)) {
			Toast.makeText(context, R.string.pc_open_toast, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * A null listener makes that button just close the dialog.
	 */
	private void showConfirmDialog(int titleId, int messageId, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		new AlertDialogBuilder(context).setTitle(titleId).setMessage(messageId)
				.setPositiveButton(R.string.label_ok, ok)
				.setNegativeButton(R.string.label_cancel, cancel).create().show();
	}

	@Override
	public void onClick(View v) {
		// Switches toggle a protection and rows open its detail screen; only the schedule row
		// starts for a result, with code 9, which onActivityResult answers by scrolling.
		switch (v.getId()) {
		case R.id.website_switch:
			toggleProtection("website_control_button", new WebsiteControlOffClickListener(this));
			break;
		case R.id.app_control_switch:
			toggleProtection("app_software_control_button", new AppControlOffClickListener(this));
			break;
		case R.id.contacts_filter_switch:
			toggleProtection("contacts_filter_button", new ContactsFilterOffClickListener(this));
			break;
		case R.id.schedule_switch:
			toggleProtection("schedule_time_button", new ScheduleSwitchOffClickListener(this));
			break;
		case R.id.website_row:
			startActivity(SiteFilterActivity.newIntent(context));
			break;
		case R.id.app_control_row:
			startActivity(AppBlockListActivity.newIntent(context));
			break;
		case R.id.app_browser_row:
			startActivity(AppBrowserListActivity.newIntent(context));
			break;
		case R.id.new_app_rule:
			showInstallRuleDialog();
			break;
		case R.id.contacts_filter_row:
			startActivity(new Intent(context, BlackListActivity.class));
			break;
		case R.id.schedule_row:
			startActivityForResult(ParentBowserTimeSettings.createIntent(context), 9);
			break;
		case R.id.monitor_row:
			// Turning off asks first; turning on sets all six keys, then checks permissions, so
			// the icon already reads on while a permission prompt is open.
			if (isMonitorOn()) {
				showConfirmDialog(R.string.pc_main_monitor, R.string.pc_main_monitor_off_msg,
						new MonitorRefreshClickListener(this), null);
			} else if (mayTurnOn()) {
				for (String key : MONITOR_KEYS) {
					AppSettings.putBooleanPref(context, key, true);
				}
				AppSettings.saveConfigChange(context, true);
				refreshMonitorIcon();
				checkMonitorPermissions();
			}
			break;
		case R.id.settings_row:
			startActivity(ParentControlSetting.createIntent(context));
			break;
		case R.id.member_row:
			startActivity(ParentControlUpgradeMember.createIntent(context));
			break;
		case R.id.update_row:
			// Unlike the other confirmations, Cancel here gets a listener of its own instead of
			// null.
			showConfirmDialog(R.string.soft_update_title, R.string.pc_main_update_msg,
					new SoftwareUpdateClickListener(this), new NoOpClickListener(this));
			break;
		case R.id.help_row:
			startActivity(new Intent(context, ParentControlMenuHelp.class));
			break;
		case R.id.about_row:
			startActivity(new Intent(context, ParentControlMenuAbout.class));
			break;
		case R.id.agreement_row:
			startActivity(new Intent(context, ParentControlMenuAgreement.class));
			break;
		case R.id.exit_row:
			showConfirmDialog(R.string.pc_main_exit, R.string.pc_main_exit_msg,
					new ExitClickListener(this), null);
			break;
		}
	}

	/** Leaving reports or resolves the configuration changes (ConfigConflictClickListener). */
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so Back alone never finishes the activity.
		showConfirmDialog(R.string.pc_main_parent_control, R.string.pc_main_leave_msg,
				new ConfigConflictClickListener(this), null);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 10 is built here, with keep-local and take-server buttons; other ids reach the
		// default, which returns null.
		if (id == 10) {
			return new AlertDialog.Builder(this).setTitle(R.string.pc_main_conflict_title)
					.setMessage(R.string.pc_main_conflict_msg)
					.setPositiveButton(R.string.pc_main_keep_local, new ReportAndFinishClickListener(this))
					.setNegativeButton(R.string.pc_main_take_server, new DelayedFinishClickListener(this))
					.create();
		}
		return super.onCreateDialog(id);
	}
}
