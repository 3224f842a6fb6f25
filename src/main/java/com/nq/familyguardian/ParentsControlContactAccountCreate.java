/*
 * The sign-up screen for a parent account. It collects an email and a password and enables the
 * sign-up button only when the email is non-empty, the trimmed password has at least six
 * characters and the agreement box is checked. A valid click stores the password encrypted and the
 * email as a temporary account, then submits a UcAuthRequest through the shared RequestManager
 * while a progress dialog runs and a 20-second timeout message is queued on the handler. The
 * callback, handler and listener classes built here each receive this activity. onSignUpSuccess
 * opens email verification, sets the static accountCreated flag that ParentsControlSignIn reads in
 * onResume, and finishes.
 */
package com.nq.familyguardian;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.common.PcLogger;
import com.nq.familyguardian.common.SecurePrefs;
import com.nq.familyguardian.db.WebsiteDbAdapter;
import com.nq.familyguardian.request.RequestManager;
import com.nq.familyguardian.report.request.EmptySpecificRequest;
import com.nq.familyguardian.report.request.UcAuthRequest;
import com.nq.familyguardian.util.AlertDialogBuilder;

import java.util.ArrayList;

public class ParentsControlContactAccountCreate extends Activity implements TextWatcher, View.OnClickListener {
	/**
	 * Builds an explicit intent for this screen with no extra flags, so the caller's task rules
	 * apply.
	 */
	public static Intent createIntent(Context context) {
		Intent i = new Intent();
		i.setClass(context, ParentsControlContactAccountCreate.class);
		return i;
	}
	
	
	/**
	 * Static, so it outlives this instance. It is set only in onSignUpSuccess and is read by
	 * ParentsControlSignIn.onResume to close the sign-in screen; nothing in this class clears it.
	 */
	protected static boolean accountCreated;
	private AlertDialogBuilder dialogBuilder;
	private ImageButton seePasswordButton;
	private RelativeLayout customLayout;
	
	private TextView titleView;
	private TextView signInLinkView;
	private ImageView parentControlButton;
	private ImageView agreeCheckBox;
	private TextView serviceView;
	private TextView privacyPolicyView;
	/**
	 * Mirrors the agreement checkbox. It starts true in onCreate and is part of both the button
	 * rule in updateSignUpButton and every branch of the sign-up click.
	 */
	boolean agreed;
	private boolean passwordVisible;
	ProgressDialog progressDialog;
	/**
	 * Set in onDestroy so that late callbacks do not show dialogs on an activity that is already
	 * gone.
	 */
	private boolean destroyed;
	Button signUpButton;
	EditText emailEdit;
	EditText passwordEdit ;
	/**
	 * The message what value queued by showProgressDialog for the creation timeout.
	 */
	static final int HANDLER_CREATING_TIMEOUT = 1;
	UcAuthRequest registerRequest;


	EmptySpecificRequest accountRequest;

	private ContentValues accountValues;
	Context context;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.pc_sign_up);
	context = this;
	emailEdit = (EditText) findViewById(R.id.email);
	passwordEdit = (EditText) findViewById(R.id.password);
	seePasswordButton = (ImageButton) findViewById(R.id.see_password);
	agreeCheckBox = (ImageView) findViewById(R.id.agree);
	signUpButton = (Button) findViewById(R.id.sign_up);
	titleView = (TextView) findViewById(R.id.activity_name);
	signInLinkView = (TextView) findViewById(R.id.or_sign_in);
	titleView.setText(R.string.pc_main_parent_control);
	parentControlButton = (ImageView) findViewById(R.id.parent_control_button);
	customLayout = (RelativeLayout) findViewById(R.id.rl_custom);
	serviceView = (TextView) findViewById(R.id.service);
	privacyPolicyView = (TextView) findViewById(R.id.privacy_policy);
	customLayout.setBackgroundResource(R.drawable.pc_custom_bg);
	parentControlButton.setVisibility(View.GONE);
	seePasswordButton.setOnClickListener(this);
	signInLinkView.setOnClickListener(this);

	signUpButton.setOnClickListener(this);
	emailEdit.setOnClickListener(this);
	serviceView.setOnClickListener(this);
	privacyPolicyView.setOnClickListener(this);
	emailEdit.addTextChangedListener(this);
	passwordEdit.addTextChangedListener(this);
	// Prefill the e-mail with the first Google account on the device
	Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
	// When several Google accounts exist, only the first is used. Focus then moves to the
	// password, because the email is already filled.
	if (accounts.length > 0) {
		
		emailEdit.setText(accounts[0].name);
		passwordEdit.requestFocus();
	}else {
		emailEdit.setText("");

	}
	View.OnFocusChangeListener focuslistener = new AccountFocusListener(this);
	emailEdit.setOnFocusChangeListener(focuslistener);
	// Agreement starts checked, so the else branch below never runs during creation.
	agreed = true;
	agreeCheckBox.setOnClickListener(this);
	if (agreed) {
		agreeCheckBox.setBackgroundResource(R.drawable.check_box_true);
	}else {
		agreeCheckBox.setBackgroundResource(R.drawable.check_box_false);
	}
	passwordEdit.setOnEditorActionListener(new AccountCreateEditorListener(this));
	passwordEdit.setTypeface(Typeface.SANS_SERIF);
	emailEdit.setTypeface(Typeface.SANS_SERIF);


}


/**
 * Does nothing once destroyed. Its OK button uses ContactAccountCreateDismissListener, whereas
 * showAlert uses the error dismiss listener.
 */
void showErrorDialog(int resId){
	if (!destroyed) {
		dialogBuilder = new AlertDialogBuilder(context);
		dialogBuilder.setTitle(R.string.label_netqin_antivirus);
		dialogBuilder.setMessage(resId);
		ContactAccountCreateDismissListener listener =new ContactAccountCreateDismissListener(this);
		dialogBuilder.setPositiveButton(R.string.label_ok,listener);
		dialogBuilder.create().show();
	}
}

/**
 * Finishes this screen, so Back from sign-in does not return here.
 */
private void goToSignIn(){
	Intent intent=new Intent();
	intent.setClass(this, ParentsControlSignIn.class);
	startActivity(intent);
	this.finish();
}

@Override
public void afterTextChanged(Editable s) {
	// Runs after a change to either field and always moves the password caret to the end; the
	// email caret is left alone.
	passwordEdit.setSelection(passwordEdit.getText().length());
	updateSignUpButton();
}

@Override
public void beforeTextChanged(CharSequence s, int start, int count,
		int after) {

}

@Override
public void onClick(View v) {
	switch (v.getId()) {

	case R.id.sign_up:
		// Checks run on trimmed text, but SecurePrefs is given the password exactly as typed,
		// without trimming.
		String email = emailEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		// The branches are tried in order: a non-empty invalid email is reported before the
		// password is checked. If agreed is false, no branch runs.
		if (agreed && CommonUtils.isValidEmail(email) && CommonUtils.isValidPassword(password)) {
        	  SecurePrefs.putEncryptedString(context, "com.netqin.parentControl", 
  					"pc_encrypt_password", passwordEdit.getText().toString());
        	  AppSettings.saveTemporaryAccount(context, emailEdit.getText().toString().trim());
        	  attemptSignUp();
        	} else if(agreed && !CommonUtils.isValidEmail(email) && !TextUtils.isEmpty(email)) {
				PcLogger.logValue("1104", 1);
        		showAlert(this, R.string.text_account_invalid,
						R.string.label_netqin_antivirus);
        	}else if(agreed && !CommonUtils.isValidPassword(password)) {
				PcLogger.logValue("1104", 3);
        		showAlert(context, R.string.pc_password_tip,
						R.string.label_netqin_antivirus);
        		// Clearing the field fires afterTextChanged, which disables the button again.
        		passwordEdit.setText("");
        	}
		break;
	case R.id.see_password:
		if (!passwordVisible) {
			passwordVisible = true;
			seePasswordButton.setImageResource(R.drawable.pc_sign_up_password_visible);
			// Changing the input type can change the typeface, so SANS_SERIF is applied again to
			// match onCreate.
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			passwordEdit.setTypeface(Typeface.SANS_SERIF);
		}else {
			passwordVisible = false;
			seePasswordButton.setImageResource(R.drawable.pc_sign_up_password_gone);
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordEdit.setTypeface(Typeface.SANS_SERIF);
		}
		break;
	case R.id.agree:
		// Unchecking disables the button directly. Rechecking goes through updateSignUpButton
		// because the fields may still be incomplete.
		if (agreed) {
			signUpButton.setTextColor(getResources().getColor(R.color.pc_white));
			signUpButton.setEnabled(false);
			agreed = false;
			agreeCheckBox.setBackgroundResource(R.drawable.check_box_false);
		}else {
			agreed = true;
			agreeCheckBox.setBackgroundResource(R.drawable.check_box_true);
			updateSignUpButton();
		}
		break;
	// Opens sign-in and finishes this screen, then enqueues command 16 through RequestManager.
	case R.id.or_sign_in:                               
		PcLogger.logSimple("1103");
		goToSignIn();
		reportSignUpEvent();
		break;
	case R.id.service:
		startActivity( Disclaimer.createIntent(context));
		break;
	case R.id.privacy_policy:
		startActivity(Privacy.newIntent(context));
		break;

	default:
		break;
	}
}

@Override
protected void onDestroy() {
	super.onDestroy();
	destroyed = true;
}


@Override
protected void onResume() {
	super.onResume();
	// Moves both carets to the end whenever the screen returns to the foreground.
	emailEdit.setSelection(emailEdit.getText().length());
	passwordEdit.setSelection(passwordEdit.getText().length());
}

/**
 * Sends trimmed values; Username and Email carry the same text.
 */
final void attemptSignUp(){
	String password = passwordEdit.getText().toString().trim();
	String username = emailEdit.getText().toString().trim();
	// The limit is on bytes in the default charset, not on characters. For example, a 51-character
	// ASCII email is 51 bytes and shows the too-long toast without sending anything.
	if (username.getBytes().length > 50) {
		Toast.makeText(this, R.string.pc_account_to_long, Toast.LENGTH_SHORT).show();
	}else {
		// A new ContentValues is created on every attempt, so nothing carries over from an earlier
		// try.
		accountValues = new ContentValues();
		accountValues.put("IMEI", CommonUtils.getImei(this));
		accountValues.put("IMSI", CommonUtils.getSubscriberId(this));
		accountValues.put("Username", username);
		accountValues.put("Password", password);
		accountValues.put("Email", emailEdit.getText().toString().trim());
		accountValues.put("UID", CommonUtils.getUid(this));
		// The dialog and its 20-second timeout are set up before submit, so a quick callback still
		// finds progressDialog assigned.
		showProgressDialog();
		RequestManager requestManager = RequestManager.getInstance(this);
		registerRequest = new UcAuthRequest(this, new AccountCreateCallback(
			this, requestManager), accountValues);
		requestManager.submit(registerRequest);	
		// accountRequest is built with an empty ContentValues and stored; it is not submitted
		// here.
		accountRequest = new EmptySpecificRequest(this, 
				new ContactAccountCreateUcLogCallback(this), new ContentValues());
	}

}
  
/**
 * Hides the keyboard and opens email verification. It then enqueues the report command, sets
 * accountCreated, starts the WebsiteDbAdapter update thread and finishes.
 */
final void  onSignUpSuccess(){
	LogFileUtil.writeLog(this, "accountCreateSuccess!");
	InputMethodManager imm = (InputMethodManager)
    getSystemService(Context.INPUT_METHOD_SERVICE);
	imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
	startActivity(ParentControlEmailVerify.createIntent(context));
	reportSignUpEvent();
	accountCreated = true;
	Toast.makeText(this, R.string.pc_text_succ_open, Toast.LENGTH_SHORT).show();
	WebsiteDbAdapter.getInstance(this).startUpdateThread();
	this.finish();
}
/**
 * The button is enabled only if both trimmed fields are non-empty, the trimmed password has at
 * least 6 characters and agreed is true. For example, " abc12 " trims to 5 characters, so the
 * button stays disabled.
 */
private void updateSignUpButton() {
	String email = emailEdit.getText().toString().trim();
	String password = passwordEdit.getText().toString().trim();
	if ( !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)&&password.length()>=6 && agreed) {
		signUpButton.setTextColor(getResources().getColor(R.color.pc_black));
		signUpButton.setEnabled(true);
	}else {
		signUpButton.setTextColor(getResources().getColor(R.color.pc_white));
		signUpButton.setEnabled(false);
	}
}

/**
 * Initialized as a field at construction time, so it exists before onCreate and before any dialog
 * queues the timeout.
 */
Handler handler = new CreateAccountHandler(this);

private void showProgressDialog() {
	if (!destroyed) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.text_account_reg));
		// Cancelling with Back is handled by ContactAccountCreateCancelListener.
		progressDialog.setCancelable(true);
		progressDialog.setIndeterminate(true);
		progressDialog.setOnCancelListener(new ContactAccountCreateCancelListener(this));			
		progressDialog.show();	
		
		// 20000 ms is 20 seconds after the dialog appears.
		handler.sendEmptyMessageDelayed(HANDLER_CREATING_TIMEOUT, 20000L);
	}		
}


/**
 * Sends a one-element command list holding 16 to RequestManager.enqueueCommands. The sign-in link
 * and onSignUpSuccess both use it.
 */
public void reportSignUpEvent() {
	RequestManager requestManager = RequestManager.getInstance(this);
	ArrayList<Integer> commands = new ArrayList<Integer>();
	commands.add(16);
	requestManager.enqueueCommands(commands);
}

/**
 * The dialog is built on the activity's context field rather than the context argument, and it is
 * shown even after destroy.
 */
public void showAlert(Context context,int resId,int title){
	dialogBuilder = new AlertDialogBuilder(this.context);
	dialogBuilder.setTitle(title);
	dialogBuilder.setMessage(resId);
	ContactAccountCreateErrorDismissListener listener =new ContactAccountCreateErrorDismissListener(this);
	dialogBuilder.setPositiveButton(R.string.label_ok,listener);
	dialogBuilder.create().show();
}

@Override
public void onTextChanged(CharSequence s, int start, int before, int count) {
	
}
}
