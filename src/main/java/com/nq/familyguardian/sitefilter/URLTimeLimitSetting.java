/*
 * Password screen for parent control. The account name comes from AppSettings, and the confirm
 * button becomes clickable only for a trimmed password of 6 to 20 characters. On confirm, a
 * child-deleted flag sends the user to ParentControlUninstallServer; otherwise the typed text is
 * digested and compared with the stored password. A match closes the screen; otherwise a
 * LoginRequest is submitted behind a progress dialog with a delayed timeout message. Back sends
 * the user home and stops the system settings package.
 */
package com.nq.familyguardian.sitefilter;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvotec.Sha1Digest;
import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.ParentControlUninstallServer;
import com.nq.familyguardian.R;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.ProgDlgActivity;
import com.nq.familyguardian.common.SecurePrefs;
import com.nq.familyguardian.monitor.AppMonitor;
import com.nq.familyguardian.report.request.LoginRequest;
import com.nq.familyguardian.request.RequestManager;
import com.nq.familyguardian.util.AlertDialogBuilder;
import com.nq.familyguardian.util.CustomAlertDialog;

public class URLTimeLimitSetting extends ProgDlgActivity implements TextWatcher, OnClickListener{
	ProgressDialog loginProgressDialog;
	EditText passwordEdit;
	TextView confirmButton;
	/**
	 * Receives the delayed timeout message that showProgressDialog posts.
	 */
	Handler timeoutHandler = new UrlTimeLimitHandler(this);
	private Context context = this;
	ScrollView scrollView;
	private TextView forgotPasswordView;
	LoginRequest loginRequest;
	private TextView titleView;
	private ImageView parentControlButton;
	/**
	 * Created in onCreate and filled in login, so login must not run before onCreate.
	 */
	private ContentValues loginParams;
	private TextView accountNameView;
	private String storedPassword;

	private CustomAlertDialog dialog;
/**
 * Looks up the layout's views and registers this activity as click and text listener; it must run
 * after setContentView.
 */
private void initViews() {
	parentControlButton = (ImageView) findViewById(R.id.parent_control_button);
	accountNameView = (TextView) findViewById(R.id.user_account);
	passwordEdit = (EditText) this.findViewById(R.id.passwordET);
	confirmButton = (TextView) this.findViewById(R.id.makeSure);
	forgotPasswordView = (TextView) this.findViewById(R.id.forgot_password);
	titleView =(TextView)findViewById(R.id.activity_name);
	scrollView = (ScrollView) this.findViewById(R.id.scrollView);
	
	confirmButton.setOnClickListener(this);
	forgotPasswordView.setOnClickListener(this);
	passwordEdit.addTextChangedListener(this);
	passwordEdit.setOnTouchListener(new PasswordFieldTouchListener(this));
	passwordEdit.setOnEditorActionListener(new KeyboardDismissListener(this));

}
/**
 * Overwrites the encrypted pc_encrypt_password entry under com.netqin.parentControl before the
 * recovery page opens.
 */
private void clearSavedPassword() {
	SecurePrefs.putEncryptedString(context, "com.netqin.parentControl", "pc_encrypt_password", "");
}
/**
 * Builds the request with a UrlTimeLimitCallback, then puts the trimmed username and the untrimmed
 * password into loginParams and submits it.
 */
private void login() {
	showProgressDialog();
	
	String username = accountNameView.getText().toString().trim();
	String password = passwordEdit.getText().toString();
	final RequestManager requestManager = RequestManager.getInstance(this);			
	loginRequest = new LoginRequest(this, new UrlTimeLimitCallback(this), loginParams);
	
	loginParams.put("Username", username);
	loginParams.put("Password", password);
	
	requestManager.submit(loginRequest);
}
/**
 * Cancelling goes to CancelDismissListener; the timeout message is posted whether or not the
 * request finishes first.
 */
private void showProgressDialog() {
	loginProgressDialog = new ProgressDialog(this);
	loginProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	loginProgressDialog.setMessage(getString(R.string.text_account_logining));
	loginProgressDialog.setCancelable(true);
	loginProgressDialog.setIndeterminate(true);
	loginProgressDialog.setOnCancelListener(new CancelDismissListener(this));
	loginProgressDialog.show();
	// Timeout message after 30 seconds
	timeoutHandler.sendEmptyMessageDelayed(1, 30000L);
}

private void openPasswordRecovery() {
	CommonUtils.openFindPasswordPage(context);
}


@Override
public void afterTextChanged(Editable s) {}
/**
 * The dialog is kept in a field so onBackPressed can dismiss it.
 */
public void showErrorDialog(int infoId) {
	AlertDialogBuilder builder = new AlertDialogBuilder(context);
	builder.setTitle(R.string.label_netqin_antivirus);
	builder.setMessage(infoId);
	builder.setPositiveButton(R.string.label_ok, new DismissDialogListener(this));
	dialog = builder.create();
	dialog.show();
}
@Override
public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
@Override
public void onBackPressed() {
	// Go to the home screen and leave the settings app
	Intent home = new Intent(Intent.ACTION_MAIN);
	home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	home.addCategory(Intent.CATEGORY_HOME);
	context.startActivity(home);
	// Dismissed before finish so the dialog's window is not left attached to a finished activity.
	if (dialog != null) {
		dialog.dismiss();
	}
	AppMonitor appMonitor = AppMonitor.getInstance(context);
	// Stops com.android.settings through AppMonitor after the home screen has been launched.
	appMonitor.killPackage("com.android.settings");
	finish();
	
	
}
@Override
public void onClick(View view) {
	switch (view.getId()) {
	case R.id.forgot_password:
		clearSavedPassword();
		openPasswordRecovery();
		break;
	case R.id.makeSure:

		// When the child-deleted flag is set, the password check is skipped and
		// ParentControlUninstallServer opens instead.
		if (AppSettings.isChildDeleted(context)) {
			Intent actIntent = new Intent();
			actIntent.setClass(this, ParentControlUninstallServer.class);
			startActivity(actIntent);
			finish();
		} else {

			// Read again on every confirm, from the "Password" key.
			storedPassword = SecurePrefs.getEncryptedString(context,
					"com.netqin.parentControl", "Password", "");

			// The stored password is compared against the digest of the input
			if (TextUtils.equals(
					Sha1Digest.sha1Hex(passwordEdit.getText().toString()),
					storedPassword)) {

				// Correct password: the activity simply closes.
				finish();
			} else if (!passwordEdit.getText().toString()
					.equals(storedPassword)) {

				// Reached when the digest does not match and the typed text also differs from the
				// stored value; if the typed text equals the stored value exactly, nothing
				// happens.
				login();
			}
		}
		break;
	}
	
}
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.url_date_time_setting);
	initViews();
	titleView.setText(R.string.pc_parent_control);
	parentControlButton.setVisibility(View.GONE);
	accountNameView.setText(AppSettings.getUsername(context));
	// Must exist before login puts credentials into it.
	loginParams = new ContentValues();
	confirmButton.setTextColor(getResources().getColor(R.color.pc_white));
	// Stays disabled until onTextChanged sees a valid length.
	confirmButton.setClickable(false);
	passwordEdit.setTypeface(Typeface.SANS_SERIF);

	
}
@Override
public void onTextChanged(CharSequence sequence, int start, int before, int count) {
	String pwd = passwordEdit.getText().toString().trim();
	if (TextUtils.isEmpty(pwd)) {
		confirmButton.setTextColor(getResources().getColor(R.color.pc_white));
		confirmButton.setClickable(false);
	}
	// Length counts the trimmed text: "abc12" (5) keeps the button disabled, "abc123" (6) enables
	// it, and 21 characters disable it again; empty text also fails this test.
	if (pwd.length() < 6 || pwd.length() > 20) {
		confirmButton.setTextColor(getResources().getColor(R.color.pc_white));
		confirmButton.setClickable(false);
	} else {
		confirmButton.setTextColor(getResources().getColor(R.color.pc_black));
		confirmButton.setClickable(true);

	}
	
}

}
