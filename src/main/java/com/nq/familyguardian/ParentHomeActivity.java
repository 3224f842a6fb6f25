/*
 * Child-side home screen with four actions: open the parent-control declaration, go to the parent
 * login screen, and send help or location through a sending dialog. onCreate loads the stored
 * phone numbers and wires every button to onClick. Help and location both pass through
 * requestLocation, which needs a GPS or network location provider and otherwise shows a dialog
 * that leads to location settings.
 */
package com.nq.familyguardian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.nq.familyguardian.util.AlertDialogBuilder;

import java.util.ArrayList;

public class ParentHomeActivity extends Activity implements View.OnClickListener {

	static final int[] timeImageIds = { R.drawable.time_one,
			R.drawable.time_second, R.drawable.time_three,
			R.drawable.time_forth, R.drawable.time_five };
	LayoutInflater layoutInflater;
	/**
	 * Set once the sending dialog has been shown and never cleared in this class, so later help or
	 * location taps do nothing for the rest of the activity's life.
	 */
	boolean dialogShown;

	SendingSmsDialog timeDialog;
	private AlertDialogBuilder gpsDialogBuilder;

	private Context context;
	private ImageView enterImage;
	private ArrayList numbers;
	private ImageView parentControlButton;
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
	 * activity.
	 */
	public static Intent createIntent(Context ctx) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(ctx, ParentHomeActivity.class);
		return intent;
	}

	/**
	 * The builder is kept in gpsDialogBuilder. The dialog is shown only while the activity is not
	 * finishing, so no dialog is attached to a window that is going away.
	 */
	private void showGpsDialog(final int request) {
		gpsDialogBuilder = new AlertDialogBuilder(context);
		gpsDialogBuilder.setTitle(R.string.pc_need_gps_title);
		gpsDialogBuilder.setMessage(getString(R.string.pc_gps_turn_on_hint));
		LocationSettingsClickListener gpsSettingsListener = new LocationSettingsClickListener(this);
		GpsDismissClickListener dismissListener = new GpsDismissClickListener(this);
		gpsDialogBuilder.setPositiveButton(R.string.label_setting, gpsSettingsListener);
		gpsDialogBuilder.setNegativeButton(R.string.label_cancel, dismissListener);
		if (!isFinishing()) {
			gpsDialogBuilder.create().show();
		}
	}

	private void initViews() {
		enterImage = (ImageView) findViewById(R.id.btn_enter_img);
		parentControlButton = (ImageView) findViewById(R.id.parent_control_button);
		parentControlButton.setOnClickListener(this);

		View btnHelp = findViewById(R.id.btn_help);
		btnHelp.setOnClickListener(this);

		View btnLoc = findViewById(R.id.btn_location);
		btnLoc.setOnClickListener(this);

		View enterLayout = findViewById(R.id.btn_enter);
		enterLayout.setOnClickListener(this);

		enterImage.setOnClickListener(this);
	}

	// Shows the sending dialog once if a location provider is on, otherwise asks to enable one.
	private void requestLocation(final int request) {
		if (isGpsEnabled()) {
			if (!dialogShown) {
				timeDialog = new SendingSmsDialog(this, this, R.style.dialog,request);
				timeDialog.show();
				dialogShown = true;
			}
		} else {
			showGpsDialog(request);
		}

	}

	/**
	 * Collects the parent number and then the two other numbers in that order, skipping any that
	 * are null or empty, so numbers holds zero to three entries.
	 */
	private void loadNumbers() {
		String parentNumber = AppSettings.getStringPref(this,
				"parent_number");
		String otherNumberOne = AppSettings.getStringPref(this,
				"other_number_one");
		String otherNumberTwo = AppSettings.getStringPref(this,
				"other_number_two");

		numbers = new ArrayList();

		if (!TextUtils.isEmpty(parentNumber)) {
			numbers.add(parentNumber);
		}

		if (!TextUtils.isEmpty(otherNumberOne)) {
			numbers.add(otherNumberOne);
		}

		if (!TextUtils.isEmpty(otherNumberTwo)) {
			numbers.add(otherNumberTwo);
		}
	}

	/**
	 * Either the GPS or the network provider counts as enabled; with both off, requestLocation
	 * falls back to the settings dialog.
	 */
	private boolean isGpsEnabled() {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean netEnabled = lm
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return gpsEnabled || netEnabled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.parent_control_button:
			startActivity(ParentControlEnterDeclare.createIntent(context));
			break;

		// The entry row and its image both open the login screen, and this screen finishes so that
		// back does not return to it.
		case R.id.btn_enter:
		case R.id.btn_enter_img:
			startActivity(ParentHomeEnter.createIntent(context));
			finish();
			break;

		case R.id.btn_help:
			// Help and location differ only in the request value passed on to SendingSmsDialog: 4
			// for help and 3 for location.
			requestLocation(4);
			break;

		case R.id.btn_location:
			requestLocation(3);
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pc_enter_young);
		context = this;

		loadNumbers();
		initViews();

		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

	};

}
