/*
 * Covers the screen with a system-alert overlay that lists up to three saved phone numbers to
 * call, plus emergency-call and unlock actions. onCreate inflates the overlay and registers a
 * receiver for an unlock broadcast. onResume adds the overlay unless the saved lock flag is
 * already set. Each call action first removes the overlay, which clears the saved lock flag, and
 * later starts EmergencyCallService. The unlock action hands the start time and needToHome flag to
 * UnlockActivity, and onDestroy removes the overlay and unregisters the receiver.
 */
package com.nq.familyguardian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.monitor2.PhoneNumberHelper;
import com.nq.familyguardian.service.EmergencyCallService;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class LockActivity extends Activity implements View.OnClickListener {

	private WindowManager windowManager;
	private View lockView;
	private LockUnlockReceiver unlockReceiver;
	/**
	 * Numbers in display order: the parent number first, then the two other numbers, each added
	 * only when set.
	 */
	private ArrayList phoneNumbers;
	/**
	 * Set from this at construction and used for settings lookups.
	 */
	Context context = this;
	/**
	 * Set in onCreate and passed to UnlockActivity as "starttime".
	 */
	private long startTime;
	private boolean needToHome;

	/**
	 * Each of the three slots follows the same rule. The number fills the tel view. The name is
	 * the saved lock name if that is not empty, else the matching contact name, else the number
	 * itself. Slots two and three are made visible only when their number is set; slot one keeps
	 * the visibility from the layout file.
	 */
	private void bindViews() {
		TextView name_one = (TextView) lockView.findViewById(R.id.name_one);
		TextView name_two = (TextView) lockView.findViewById(R.id.name_two);
		TextView name_three = (TextView) lockView.findViewById(R.id.name_three);
		TextView tel_one = (TextView) lockView.findViewById(R.id.tel_one);
		TextView tel_two = (TextView) lockView.findViewById(R.id.tel_two);
		TextView tel_three = (TextView) lockView.findViewById(R.id.tel_three);
		View layout_two = lockView
				.findViewById(R.id.layout_two);
		View layout_three = lockView
				.findViewById(R.id.layout_three);

		View number_one = lockView
				.findViewById(R.id.number_one);
		View number_two = lockView
				.findViewById(R.id.number_two);
		View number_three = lockView
				.findViewById(R.id.number_three);
		number_one.setOnClickListener(this);
		number_two.setOnClickListener(this);
		number_three.setOnClickListener(this);
		View emergencycall = lockView.findViewById(R.id.emergencycall);
		emergencycall.setOnClickListener(this);
		
		View login = lockView
				.findViewById(R.id.login);
		login.setOnClickListener(this);

		String parentNumber = AppSettings.getStringPref(this, "parent_number");
		String otherNumberOne = AppSettings.getStringPref(this, "other_number_one");
		String otherNumberTwo = AppSettings.getStringPref(this, "other_number_two");

		phoneNumbers = new ArrayList();
		if (!TextUtils.isEmpty(parentNumber)) {
			phoneNumbers.add(parentNumber);
			String contactName = PhoneNumberHelper.findContactName(parentNumber, this);
			tel_one.setText(parentNumber);
			if(!AppSettings.getLockName1(context).equals("")){
				name_one.setText(AppSettings.getLockName1(context));
			}else{
				if(!contactName.equals("")){
					name_one.setText(contactName);
				}else{
					name_one.setText(parentNumber);
				}
			}
			
		}
		if (!TextUtils.isEmpty(otherNumberOne)) {
			phoneNumbers.add(otherNumberOne);
			String contactName = PhoneNumberHelper.findContactName(otherNumberOne, this);
			tel_two.setText(otherNumberOne);
			if(!AppSettings.getLockName2(context).equals("")){
				name_two.setText(AppSettings.getLockName2(context));
			}else{
				if(!contactName.equals("")){
					name_two.setText(contactName);
				}else{
					name_two.setText(otherNumberOne);
				}
			}
			layout_two.setVisibility(View.VISIBLE);

		}
		if (!TextUtils.isEmpty(otherNumberTwo)) {
			phoneNumbers.add(otherNumberTwo);
			String contactName = PhoneNumberHelper.findContactName(otherNumberTwo, this);
			tel_three.setText(otherNumberTwo);
			if(!AppSettings.getLockName3(context).equals("")){
				name_three.setText(AppSettings.getLockName3(context));
			}else{
				if(!contactName.equals("")){
					name_three.setText(contactName);
				}else{
					name_three.setText(otherNumberTwo);
				}
			}
			
			layout_three.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Relies on the saved flag rather than on the view, so if the flag is still true from earlier,
	 * this instance adds no overlay.
	 */
	private void lockIfNeeded() {
		
		if (!AppSettings.isLocked(this)) {
			addLock();
			AppSettings.saveIsLock(this, true);
		}
	}

	private void removeLock() {
		// A number tap may already have removed the overlay; removing it twice throws.
		if (lockView.getParent() == null)
			return;
		windowManager.removeView(lockView);
		AppSettings.saveIsLock(this, false);
	}

	private void addLock() {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// TYPE_SYSTEM_ALERT places the view above other apps' windows and needs the
		// system-alert-window permission. addView throws if the view is already attached.
		lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		windowManager.addView(lockView, lp);
		AppSettings.saveIsLock(this, true);
		LogFileUtil.writeLog(context, "lock the client!");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The three number buttons behave alike. Each removes the overlay, clears
		// "pc_call_parent", places a direct call to its saved number with ACTION_CALL, which needs
		// the call-phone permission, and then starts EmergencyCallService.
		case R.id.number_one:
			removeLock();
			String parent = AppSettings.getStringPref(this, "parent_number");
			AppSettings.putBooleanPref(this, "pc_call_parent", false);
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ parent)));
			startService(new Intent(this,EmergencyCallService.class));
			break;
		case R.id.number_two:
			removeLock();
			String otherone = AppSettings.getStringPref(this, "other_number_one");
			AppSettings.putBooleanPref(this, "pc_call_parent", false);
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ otherone)));
			startService(new Intent(this,EmergencyCallService.class));
			break;
		case R.id.number_three:
			removeLock();
			String othertwo = AppSettings.getStringPref(this, "other_number_two");
			AppSettings.putBooleanPref(this, "pc_call_parent", false);
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ othertwo)));
			startService(new Intent(this,EmergencyCallService.class));
			break;
		case R.id.emergencycall:
			removeLock();
			// Checks whether the phone app's APK contains EmergencyDialer by loading the class
			// from the package's source file. If the class is found it is opened directly; if
			// loadClass returns null, the plain dialer opens instead.
			try {
				String dialIntentPackageName = "com.android.phone";
				ApplicationInfo info = getPackageManager()
						.getApplicationInfo(
								dialIntentPackageName,
								PackageManager.GET_SHARED_LIBRARY_FILES
										| PackageManager.GET_META_DATA);

				DexFile dexFile = new DexFile(new File(info.sourceDir));
				Class<?> clEmerDialer = dexFile.loadClass(
						"com.android.phone.EmergencyDialer", getClassLoader());
				dexFile.close();
				if (clEmerDialer != null) {
					// EmergencyDialer exists in this phone
					Intent emergencydialerintent = new Intent();
					emergencydialerintent.setClassName(
							dialIntentPackageName,
							"com.android.phone.EmergencyDialer");
					emergencydialerintent
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(emergencydialerintent);
				} else {
					
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					startActivity(intent);
				}
				// "pc_lock_enable" is cleared only when the dialer check ran without an exception;
				// both catch paths just open the plain dialer.
				AppSettings.putBooleanPref(this, "pc_lock_enable", false);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				startActivity(new Intent(Intent.ACTION_DIAL));
			} catch (IOException e) {
				e.printStackTrace();
				startActivity(new Intent(Intent.ACTION_DIAL));
			}
			// Runs after every emergency path, including the fallbacks.
			startService(new Intent(this,EmergencyCallService.class));
			break;
			
		case R.id.login:
			// The overlay stays in place while UnlockActivity runs. That activity gets startTime
			// and needToHome and is kept out of the recents list.
			Intent intent = new Intent(this, UnlockActivity.class);
			intent.putExtra("starttime", startTime);
			intent.putExtra("needToHome", needToHome);
			intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen flags and no-title feature are set before any content exists;
		// requestWindowFeature must come before content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		startTime = System.currentTimeMillis();
		needToHome = this.getIntent().getBooleanExtra("needToHome", false);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		lockView = layoutInflater.inflate(R.layout.lock_layout, null);
		bindViews();
		unlockReceiver = new LockUnlockReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.netqin.control.unlock");
		registerReceiver(unlockReceiver, intentFilter);
		// Taken from the application context; addLock and removeLock both use this instance.
		windowManager = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the overlay and clears the lock flag when the activity ends; the receiver is
		// unregistered after that.
		removeLock();
		unregisterReceiver(unlockReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		lockIfNeeded();
	}

}
