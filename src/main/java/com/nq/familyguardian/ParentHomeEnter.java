/*
 * Parent login screen that guards the parental-control settings. The login button is enabled only
 * while onTextChanged sees a non-empty username and a trimmed password of 6 to 20 characters. A
 * click then either redirects to ParentControlUninstallServer when the child device is recorded as
 * deleted, or runs login. login checks the stored SHA-1 hash locally and otherwise submits a
 * LoginRequest through RequestManager. The remote path shows a cancelable progress dialog and
 * posts a timeout message to ParentHomeEnterHandler, and success ends in onLoginSuccess opening
 * ParentControlActivity.
 */
package com.nq.familyguardian;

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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvotec.Sha1Digest;
import com.nq.familyguardian.common.ProgDlgActivity;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.SecurePrefs;
import com.nq.familyguardian.request.RequestManager;
import com.nq.familyguardian.report.request.LoginRequest;
import com.nq.familyguardian.report.request.EmptySpecificRequest;
import com.nq.familyguardian.util.AlertDialogBuilder;
import com.nq.familyguardian.util.CustomAlertDialog;

public class ParentHomeEnter extends ProgDlgActivity implements TextWatcher,View.OnClickListener {

	Context context;

	private ImageView controlButton;
	private TextView titleView;
	private TextView userNameView;
	private ImageButton forgetPasswordButton;
	TextView loginButton;
	EditText passwordField;
	/**
	 * Shared ContentValues created in onCreate and filled with Username and Password when a remote
	 * login is sent; it must exist before sendLoginRequest runs.
	 */
	ContentValues requestValues;
	
	private String savedPassword;

	private AlertDialogBuilder alertDialogBuilder;
	private CustomAlertDialog alertDialog;

	LoginRequest loginRequest;
	private boolean loginInProgress;
	ProgressDialog loginProgress;
	EmptySpecificRequest updateRequest;
	Handler timeoutHandler = new ParentHomeEnterHandler(this);
	
	public static Intent createIntent(Context ctx) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(ctx, ParentHomeEnter.class);
		return intent;
	}

	/**
	 * Builds the dialog and keeps it in alertDialog so that onDestroy can dismiss it; it is shown
	 * only while the activity is not finishing.
	 */
	void showAlertDialog(int messageId) {
		alertDialogBuilder = new AlertDialogBuilder(context);
		alertDialogBuilder.setTitle(R.string.label_netqin_antivirus);
		alertDialogBuilder.setMessage(messageId);
		EnterDismissClickListener okListener = new EnterDismissClickListener(this);
		alertDialogBuilder.setPositiveButton(R.string.label_ok, okListener);
		alertDialog = alertDialogBuilder.create();
		if (!isFinishing()) {
			alertDialog.show();
		}
	}
	
	private void initViews() {
		controlButton = (ImageView) findViewById(R.id.parent_control_button);
		titleView = (TextView) findViewById(R.id.activity_name);

		userNameView = (TextView) findViewById(R.id.user_name);
		forgetPasswordButton = (ImageButton) findViewById(R.id.pc_forget_password);
		loginButton = (TextView) findViewById(R.id.login);
		passwordField = (EditText) findViewById(R.id.password);
		forgetPasswordButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		passwordField.addTextChangedListener(this);
		loginButton.setClickable(false);
		passwordField.setOnEditorActionListener(new ParentHomeEnterEditorListener(
				this));
	}
	
	// Logs in locally when the password matches the stored hash, otherwise asks the server.
	final void login() {
		// The local check uses the trimmed text and requires 6 to 20 characters before comparing
		// hashes. On a match the keyboard is hidden, ParentControlActivity opens, the field is
		// cleared, an update-only request is queued and this screen finishes, so the remote path
		// never runs.
		String password = passwordField.getText().toString().trim();
		savedPassword = SecurePrefs.getEncryptedString(context,
				"com.netqin.parentControl", "Password", "");

		if (password.length() >= 6 && password.length() <= 20
				&& TextUtils.equals(Sha1Digest.sha1Hex(password), savedPassword)) {
			final InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
			startActivity(ParentControlActivity.createIntent(context));
			passwordField.setText("");
			ContentValues values = new ContentValues();
			values.put("isUpdateOnly", true);
			RequestManager.getInstance(this).submit(
					new EmptySpecificRequest(context, values));
			finish();
			return;
		}

		sendLoginRequest();
	}
	
	private void sendLoginRequest() {
		showLoginProgress();

		RequestManager requestManager = RequestManager.getInstance(this);
		ParentHomeLoginResultCallback requestCallback = new ParentHomeLoginResultCallback(this,
				requestManager);
		loginRequest = new LoginRequest(this, requestCallback, requestValues);
		// Username and the untrimmed password text go into requestValues after the request object
		// has been built from that same instance.
		requestValues.put("Username", userNameView.getText().toString());
		requestValues.put("Password", passwordField.getText().toString());
		requestManager.submit(loginRequest);
	
		// An update-only request with its own callback is prepared and kept in updateRequest; it
		// is not submitted here.
		ContentValues values = new ContentValues();
		values.put("isUpdateOnly", true);
		this.updateRequest = new EmptySpecificRequest(this,
				new ParentHomeLoginCallback(this), values);
	}
	
	private void showLoginProgress() {
	// The loginInProgress check keeps a second progress dialog and timeout from stacking;
	// cancelling the dialog is handled by EnterCancelListener.
	if (!loginInProgress) {
		this.loginProgress = new ProgressDialog(this);
		this.loginProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.loginProgress.setMessage(getString(R.string.text_account_logining));
		this.loginProgress.setCancelable(true);
		this.loginProgress.setIndeterminate(true);
		this.loginProgress.setOnCancelListener(new EnterCancelListener(this));
		this.loginProgress.show();
		// login timeout after 30 seconds
		this.timeoutHandler.sendEmptyMessageDelayed(1, 30000L);
	
		}	
	}

	/**
	 * Blanks the stored "pc_encrypt_password" entry; login compares against the separate
	 * "Password" key.
	 */
	private void clearEncryptedPassword() {
		SecurePrefs.putEncryptedString(context, "com.netqin.parentControl", "pc_encrypt_password", "");
	}
	
	private void disableParentControl() {
		CommonUtils.openFindPasswordPage(this.context);
	}

	private void showSuccessToast() {
		Toast.makeText(context, 
				 getString(R.string.pc_text_succ_open), Toast.LENGTH_LONG).show();
	}

	 /**
	  * Shows the success toast, opens the control screen and finishes, so back does not return to
	  * the login screen.
	  */
	 final void onLoginSuccess() {
		showSuccessToast();
		startActivity(ParentControlActivity.createIntent(context));
		finish();
	}
	 
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			// A deleted child device cannot log in here; the uninstall screen replaces this one.
			if (AppSettings.isChildDeleted(context)) {
				
				Intent intent = new Intent();
				intent.setClass(this, ParentControlUninstallServer.class);
				startActivity(intent);
				finish();
			} else {
				login();
			}
			break;
			
		case R.id.pc_forget_password:
			// For a forgotten password the stored value is blanked first, and then the
			// find-password page opens.
			clearEncryptedPassword();
			disableParentControl();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pc_second_enter);
		context = this;

		

		initViews();

		controlButton.setVisibility(View.GONE);
		// The username is prefilled from AppSettings; onTextChanged also requires it to be
		// non-empty.
		userNameView.setText(AppSettings.getUsername(context));
		titleView.setText(R.string.pc_main_parent_control);

		requestValues = new ContentValues();
		loginButton.setTextColor(getResources().getColor(R.color.pc_white));
		loginButton.setClickable(false);
        passwordField.setTypeface(Typeface.SANS_SERIF);
        
        // An optional "unregisterDevice" extra is shown as a long toast when it is non-empty.
        String tipMessage = getIntent().getStringExtra("unregisterDevice");
		if (!TextUtils.isEmpty(tipMessage)) {
			Toast.makeText(context, tipMessage, Toast.LENGTH_LONG).show();
		}
    
	}

	@Override
	protected void onDestroy() {
		// Dismissing the alert here keeps it from outliving the activity's window.
		super.onDestroy();
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Both values are trimmed before checking. For example, "abc12" or " abc12 " (5 characters
		// after trimming) leaves the button white and disabled, "abc123" turns it black and
		// clickable, and more than 20 characters disables it again.
		String username = userNameView.getText().toString().trim();
		String password = passwordField.getText().toString().trim();

		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			if (password.length() >= 6 && password.length() <= 20) {
				loginButton.setTextColor(getResources()
						.getColor(R.color.pc_black));
				loginButton.setClickable(true);
			} else {
				loginButton.setTextColor(getResources().getColor(
						R.color.pc_white));
				loginButton.setClickable(false);
			}
		} else {
			loginButton.setTextColor(getResources().getColor(R.color.pc_white));
			loginButton.setClickable(false);
		}

	}
}
