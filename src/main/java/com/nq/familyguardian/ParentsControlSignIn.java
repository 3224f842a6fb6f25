/*
 * The parent sign-in screen. It collects an email and a password, enables the button under the
 * same rule as sign-up, and on click checks the email with CommonUtils and the trimmed password
 * length against 6 to 20. attemptSignIn saves the temporary account and the encrypted password,
 * then submits a LoginRequest with SignInUcLogCommandCallback while a progress dialog runs and a
 * 30-second timeout message is queued on SignInHandler. onLoginSuccess removes that timeout, opens
 * the child-info screen, sets the static loggedIn flag and finishes. onResume closes the screen
 * once parent control is no longer on first use, or once an account was created or a login
 * succeeded.
 */
package com.nq.familyguardian;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.common.PcLogger;
import com.nq.familyguardian.common.SecurePrefs;
import com.nq.familyguardian.db.WebsiteDbAdapter;
import com.nq.familyguardian.request.RequestManager;
import com.nq.familyguardian.report.request.LoginRequest;
import com.nq.familyguardian.report.request.EmptySpecificRequest;
import com.nq.familyguardian.util.AlertDialogBuilder;

import java.util.ArrayList;

public class ParentsControlSignIn extends Activity implements
TextWatcher, View.OnClickListener {

	protected String lastUsername = "";
	private AlertDialogBuilder dialogBuilder;
	private TextView titleView;
	private TextView signUpLinkView;
	private ImageView parentControlButton;
	private ImageButton forgetPasswordButton;
	private RelativeLayout customLayout;
	private ImageView agreeCheckBox;
	private TextView serviceView;
	private TextView privacyPolicyView;
	boolean agreed;
	Button signInButton;
	ProgressDialog progressDialog;
	private boolean destroyed;
	LoginRequest loginRequest;
	Context context;
	EditText passwordEdit;
	EmptySpecificRequest loginAccountRequest;
	/**
	 * Static, so the check in onResume also applies to later instances; it is set only in
	 * onLoginSuccess.
	 */
	private static boolean loggedIn;
	static final int HANDLER_LOGINING_TIMEOUT = 1;
	private EditText emailEdit;
	/**
	 * Created once in onCreate and reused for every attempt. Each put overwrites the same keys, so
	 * Username, Password and UID are replaced on each try.
	 */
	private ContentValues loginValues;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginValues = new ContentValues();
		// Must come before setContentView; the platform rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pc_sign_in);
		context = this;
		emailEdit = (EditText) findViewById(R.id.email);
		passwordEdit = (EditText) findViewById(R.id.pc_password_edit);
		signInButton = (Button) findViewById(R.id.sign_in);

		titleView = (TextView) findViewById(R.id.activity_name);

		signUpLinkView = (TextView) findViewById(R.id.or_sign_up);
		titleView.setText(R.string.pc_main_parent_control);

		parentControlButton = (ImageView) findViewById(R.id.parent_control_button);
		parentControlButton.setVisibility(View.GONE);

		forgetPasswordButton = (ImageButton) findViewById(R.id.pc_forget_password);
		customLayout = (RelativeLayout) findViewById(R.id.rl_custom);
		customLayout.setBackgroundResource(R.drawable.pc_custom_bg);
		agreeCheckBox = (ImageView) findViewById(R.id.agree);
		serviceView = (TextView) findViewById(R.id.service);

		privacyPolicyView = (TextView) findViewById(R.id.privacy_policy);
		forgetPasswordButton.setOnClickListener(this);
		emailEdit.addTextChangedListener(this);
		passwordEdit.addTextChangedListener(this);
		signUpLinkView.setOnClickListener(this);
		signInButton.setOnClickListener(this);
		serviceView.setOnClickListener(this);
		privacyPolicyView.setOnClickListener(this);

		// Agreement starts checked, so only the check_box_true branch runs here.
		agreed = true;

		if (agreed) {
			agreeCheckBox.setBackgroundResource(R.drawable.check_box_true);
		} else {
			agreeCheckBox.setBackgroundResource(R.drawable.check_box_false);
		}
		agreeCheckBox.setOnClickListener(this);

		passwordEdit
				.setOnEditorActionListener(new SignInEditorActionListener(this));
		passwordEdit.setTypeface(Typeface.SANS_SERIF);
		emailEdit.setTypeface(Typeface.SANS_SERIF);
		
		// The button starts disabled until afterTextChanged finds both fields filled.
		signInButton.setTextColor(getResources().getColor(R.color.pc_white));
		signInButton.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
    	// Blanks the stored encrypted password first, then opens the find-password page through
    	// CommonUtils.
    	case R.id.pc_forget_password:		
    		PcLogger.logSimple("1106");
    		LogFileUtil.writeLog(this, "forget password blank the local password!");
    		clearSavedPassword();
    		clearLocalPassword();
    		break;
		// Unlike the sign-up screen's link, this one does not finish, so sign-in stays underneath.
		// Its onResume closes it if accountCreated was set.
		case R.id.or_sign_up:
			PcLogger.logSimple("1105");
			goToSignUp();
			reportLoginEvent();
			break;
			
		case R.id.agree:
			if (agreed) {
				signInButton.setTextColor(getResources().getColor(R.color.pc_white));
				signInButton.setEnabled(false);
				agreed = false;
				agreeCheckBox.setBackgroundResource(R.drawable.check_box_false);
			} else {
				agreeCheckBox.setBackgroundResource(R.drawable.check_box_true);
				agreed = true;
				updateSignInButton();
			}
			break;
		case R.id.service:
			startActivity(Disclaimer.createIntent(context));
			break;
		case R.id.privacy_policy:
			startActivity(Privacy.newIntent(context));
			break;
		case R.id.sign_in:
			// The enabled button has no upper limit, so a trimmed 25-character password can be
			// clicked but reaches the error dialog and is cleared. Email errors are shown inline
			// with setError, not in a dialog.
			String email = emailEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			if (!CommonUtils.isValidEmail(email)) {
				PcLogger.logValue("1107", 1);
				emailEdit.setError(this.getString(R.string.pc_email_tip));
			}else if (password.length()>=6&&password.length()<=20) {
				attemptSignIn();
			}else {
				showErrorDialog(R.string.PASSWORD_ERROR);
				passwordEdit.setText("");
			}
			break;
		default:
			break;
			
		}

	}
	
	
	private void clearLocalPassword(){		
		CommonUtils.openFindPasswordPage(context);
	}
	
	private void goToSignUp() {
		Intent intent = new Intent(context, ParentsControlContactAccountCreate.class);
		startActivity(intent);
	}

	private void updateSignInButton() {
		String email = emailEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)
				&&password.length()>=6 && agreed) {
			signInButton.setTextColor(getResources().getColor(R.color.pc_black));
			signInButton.setEnabled(true);
		} else {
			signInButton.setTextColor(getResources().getColor(R.color.pc_white));
			signInButton.setEnabled(false);
		}
	}

	/**
	 * The password is sent untrimmed here, even though onClick checked the trimmed length. The
	 * progress dialog comes first so that a fast callback finds it assigned.
	 */
	final void attemptSignIn() {
		String username = emailEdit.getText().toString().trim();	
		String password = passwordEdit.getText().toString();
		showProgressDialog();

		loginValues.put("Username", username);
		loginValues.put("Password", password); 
		loginValues.put("UID", CommonUtils.getUid(this));
		
		AppSettings.saveTemporaryAccount(context, username);
        SecurePrefs.putEncryptedString(context, "com.netqin.parentControl", 
				"pc_encrypt_password", password);
        
		RequestManager requestManager = RequestManager.getInstance(this);
		loginRequest = new LoginRequest(this, new SignInUcLogCommandCallback(
				this, requestManager), loginValues);
		requestManager.submit(loginRequest); 
		
		// Built with the same loginValues and stored, but not submitted here.
		loginAccountRequest = new EmptySpecificRequest(this, 
				new SignInUcLogCallback(this), loginValues);
	}

	private void showProgressDialog() { 
		if (!destroyed) 
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.text_account_logining));
			progressDialog.setCancelable(true);
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new SignInCancelListener(this));
			progressDialog.show();
			
			// 30000 ms, which is longer than the sign-up screen's 20 seconds.
			handler.sendEmptyMessageDelayed(HANDLER_LOGINING_TIMEOUT, 30000L);
		}
	}

	/**
	 * Does nothing once destroyed; the OK button goes to SignInDismissListener.
	 */
	final void showErrorDialog(int resId) {
		if (!destroyed) {
			dialogBuilder = new AlertDialogBuilder(context);
			dialogBuilder.setTitle(R.string.label_netqin_antivirus);
			dialogBuilder.setMessage(resId);
			SignInDismissListener clickListener = new SignInDismissListener(
					this);
			dialogBuilder.setPositiveButton(R.string.label_ok, clickListener);
			dialogBuilder.create().show();
		}
	}

	/**
	 * Removes the pending timeout so it cannot fire after success. finish only schedules
	 * destruction, so the update-thread call after it still runs.
	 */
	final void onLoginSuccess() {
		Logger.logInfo("test", "loginSuccess");
		LogFileUtil.writeLog(this, "loginSuccess!");
		handler.removeMessages(HANDLER_LOGINING_TIMEOUT);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
		startActivity(ParentControlChildInfo.createIntent(context));
		reportLoginEvent();
		setResult(RESULT_OK);
		loggedIn = true;
		
		this.finish();
		WebsiteDbAdapter.getInstance(context).startUpdateThread();
	}

	/**
	 * Overwrites the stored value with an empty string rather than removing the key.
	 */
	private void clearSavedPassword() {
		SecurePrefs.putEncryptedString(context, "com.netqin.parentControl", 
				"pc_encrypt_password","");		
	}

	/**
	 * The same single command, 16, as the sign-up screen enqueues.
	 */
	private void reportLoginEvent() {
		RequestManager requestManager = RequestManager.getInstance(this);

		ArrayList<Integer> commands = new ArrayList<Integer>();
		commands.add(16);
		requestManager.enqueueCommands(commands);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after changes to either field, so the button follows both.
		updateSignInButton();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	Handler handler = new SignInHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets showProgressDialog and showErrorDialog skip their dialogs after destruction.
		destroyed = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// finish does not return early, so the lines below still run on a closing screen. On every
		// resume the email is refilled from the temporary account, which replaces whatever was
		// typed.
		if (!AppSettings.isParentControlFirst(this) || ParentsControlContactAccountCreate.accountCreated || loggedIn) {
			this.finish();
		}
			emailEdit.setText(AppSettings.getTemporaryAccount(context));
			emailEdit.setSelection(emailEdit.getText().length());
			passwordEdit.setSelection(passwordEdit.getText().length());
	}

	
}
