/*
 * A password gate in front of uninstalling or disabling the app. The typed password's SHA-1 hex is
 * compared with the stored Password value; a match finishes the screen and runs performUninstall,
 * and a mismatch submits a LoginRequest with the saved username. performUninstall either starts
 * deletion of this package and opens the feedback screen, or opens this app's system details page.
 * It then sets delaySeconds and starts UninstallProtectionTimerThread. It extends ProgDlgActivity,
 * whose onPrepare hook clears clearableValues.
 */
package com.nq.familyguardian;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvotec.Sha1Digest;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.common.ProgDlgActivity;
import com.nq.familyguardian.common.SecurePrefs;
import com.nq.familyguardian.request.RequestManager;
import com.nq.familyguardian.report.request.LoginRequest;
import com.nq.familyguardian.util.AlertDialogBuilder;

public class ParentsControlUninstallProtection extends ProgDlgActivity 
implements  TextWatcher{

	ProgressDialog loginProgressDialog;
	/**
	 * Public and static, so it is visible outside this instance. It is set at the start of
	 * performUninstall.
	 */
	public static boolean uninstallRequested = false;
	Context context;
	private Button loginButton;
	private Button backButton;
	EditText passwordEdit;
	private ImageView parentControlButton;
	private TextView titleView;
	private TextView permitText;
	private AlertDialogBuilder dialogBuilder;
	ScrollView scrollView;
	LoginRequest loginRequest;
	
	private boolean loginAttempted = false;
	private boolean loginInProgress = false;
	/**
	 * Chosen from the intent in onCreate: 0 deletes the package and any other value opens the app
	 * settings.
	 */
	int uninstallType = 0;
	private String username, password;
	private boolean destroyed;
	
	private ContentValues clearableValues;
	
	private static final int DELAYED_SECONDS_UNINSTALL_PACKAGE = 15; 
	private static final int DELAYED_SECONDS_UNINSTALL_ENABLE = 30;
	/**
	 * 30 times SECOND_IN_MILLIS is 30000 ms.
	 */
	private static final long START_TIMEOUT = DateUtils.SECOND_IN_MILLIS * 30L;
	static final int TIME_OUT = 1;
	/**
	 * Created once in onCreate and refilled by each startLogin, so the values of the latest
	 * attempt are the ones kept.
	 */
	private ContentValues formValues;
	
	@Override
	protected void onPrepare() {
		// Depends on onCreate having created clearableValues.
		clearableValues.clear();
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers without an activity context start this screen.
	 */
	public static Intent createIntent(Context context){
		
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setClass(context, ParentsControlUninstallProtection.class);
		return intent;
	}
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pc_uninstall_protection);
        context=this;
        clearableValues = new ContentValues();
        destroyed = true;
        loginInProgress = false;
        // With no extra, the default is UNINSTALL_TYPE_ENABLE, the app-settings path.
        uninstallType = getIntent().getIntExtra(UNINSTALL_TYPE_KEY, UNINSTALL_TYPE_ENABLE);
        formValues = new ContentValues();
        passwordEdit=(EditText)findViewById(R.id.pc_password_edit);
        permitText=(TextView)findViewById(R.id.pc_permit_tv);
        scrollView = (ScrollView) findViewById(R.id.scrollViewLL);
        loginButton =(Button)findViewById(R.id.bt_text_guard_login);
        backButton = (Button)findViewById(R.id.back);
        parentControlButton=(ImageView)findViewById(R.id.parent_control_button);
        titleView=(TextView)findViewById(R.id.activity_name);
        titleView.setText(R.string.pc_parent_control);
        // Shown read-only in permitText and sent as Username when the local check fails.
        username = AppSettings.getUsername(context);
		passwordEdit.setOnTouchListener(new UninstallProtectionTouchListener(this));

        permitText.setText(username);
        passwordEdit.addTextChangedListener(this);
        parentControlButton.setVisibility(View.GONE);
        loginButton.setTextColor(getResources().getColor(R.color.pc_white));
        // The field is empty at creation, so the button starts unclickable until onTextChanged
        // sees a valid length.
        if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
        	loginButton.setClickable(false);
        }
		loginButton.setOnClickListener(new UninstallProtectionClickListener(this));
        backButton.setOnClickListener(new UninstallProtectionCancelClickListener(this));		
        passwordEdit.setTypeface(Typeface.SANS_SERIF);

	}
	
	private static final String UNINSTALL_TYPE_KEY = "uninstall_type";
	private static final int UNINSTALL_TYPE_DISABLE = 0;
	private static final int UNINSTALL_TYPE_ENABLE = 1;
	
	private void postUninstallAction(final int messageResourceId) {
		handler.post(new UninstallProtectionDelayedRunnable(this, messageResourceId));
	}
	
	/**
	 * ACTION_DELETE with a package: URI asks the system to uninstall that package. setFlags
	 * replaces any earlier flags, and the addFlags calls OR more flags on top.
	 */
	private void uninstallPackage(String packageName) {
		Logger.logWarning("test", "uninstallApp by uninstall");
		Uri uri = Uri.parse("package:"+packageName);
		Intent intent = new Intent(Intent.ACTION_DELETE, uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
		Intent.FLAG_ACTIVITY_MULTIPLE_TASK | 
		Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
        
	}
	
	/**
	 * uninstallRequested is set before either path runs. delaySeconds is assigned, 15 for deletion
	 * and 30 for settings, before the timer thread is started.
	 */
	void performUninstall(int uninstallType) {
		uninstallRequested = true;
		if (uninstallType == UNINSTALL_TYPE_DISABLE) {			
			uninstallPackage(this.getPackageName());
			Intent  intent=UninstallFeedBack.newIntent(context);
			context.startActivity(intent);		
			delaySeconds = DELAYED_SECONDS_UNINSTALL_PACKAGE;
			
		} else {

			openAppSettings(this.getPackageName());
			delaySeconds = DELAYED_SECONDS_UNINSTALL_ENABLE;
		}
		new UninstallProtectionTimerThread(this).start();
		
	}

	/**
	 * First tries the standard application-details action. If starting it throws, it falls back to
	 * an explicit InstalledAppDetails component, whose package extra key differs before FROYO. A
	 * second failure is only printed.
	 */
	private void openAppSettings(String name) { 
		try{
			Intent intent = new Intent();
			intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + name));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
	        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(intent);
		}catch(Exception ex){
			ex.printStackTrace();
			// Fall back to the legacy installed-app details screen
			try{
			String packageStr = "com.android.settings";
	            String activityName = packageStr + ".InstalledAppDetails";
	            Intent intent = new Intent(Intent.ACTION_VIEW);
	            ComponentName cn = new ComponentName(packageStr, activityName);
	            intent.setComponent(cn);
	            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO){
	            	intent.putExtra("com.android.settings.ApplicationPkgName", name);
	            }else{
	            	intent.putExtra("pkg", name);
	            }
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	            startActivity(intent);
			}catch(Exception e){
				e.printStackTrace();
			}
            
            
		}

	}
     
	final 
	void showErrorDialog(int messageResourceId) {
			dialogBuilder = new AlertDialogBuilder(context);
			dialogBuilder.setTitle(getString(R.string.label_netqin_antivirus));
			dialogBuilder.setMessage(messageResourceId);
			UninstallProtectionClearPasswordListener clickListener = 
				new UninstallProtectionClearPasswordListener(this);
			dialogBuilder.setPositiveButton(getString(R.string.label_ok), clickListener);
			dialogBuilder.create().show();
	}
	
	int delaySeconds = 0;
	
	final	
	void checkPasswordAndProceed() {
		loginAttempted = true;	
		String enterPassword = Sha1Digest.sha1Hex(passwordEdit.getText().toString());
		String encryptPassword =SecurePrefs.getEncryptedString(context, "com.netqin.parentControl", 
				"Password", "");
		if(TextUtils.equals(enterPassword, encryptPassword)){
			this.finish();
			performUninstall(uninstallType);
		}else{
			startLogin();
		}
		
	}
	 
	/**
	 * The request is created with formValues before Username and Password are put into it; both
	 * are filled before submit.
	 */
	private void startLogin() {
		showProgressDialog(); 		
		loginInProgress = true;
		
		RequestManager requestManager = RequestManager.getInstance(this);
		loginRequest = new LoginRequest(this, 
				new UninstallProtectionUcLogCallback(this), formValues);
		password = passwordEdit.getText().toString();
		formValues.put("Username", username);
		formValues.put("Password", password);
        requestManager.submit(loginRequest);
	}
	Handler handler = new UninstallProtectionHandler(this);
	
	/**
	 * Also queues TIME_OUT on the handler 30 seconds later; cancelling goes to
	 * UninstallProtectionCancelListener.
	 */
	private void showProgressDialog() {
		loginProgressDialog=new ProgressDialog (this);  
		loginProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		loginProgressDialog.setMessage(getString(R.string.text_account_logining));  
		loginProgressDialog.setCancelable(true);  
		loginProgressDialog.setIndeterminate(true);
		loginProgressDialog.setOnCancelListener(new UninstallProtectionCancelListener(this));
		loginProgressDialog.show();
		handler.sendEmptyMessageDelayed(TIME_OUT, START_TIMEOUT);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resets clickability only when the field is empty; a filled field keeps the state set by
		// onTextChanged.
		if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
        	loginButton.setClickable(false);
        }
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String password=passwordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			loginButton.setTextColor(getResources().getColor(R.color.pc_white));
			loginButton.setClickable(false);
		}else if (password.length()>=6&&password.length()<=20) {
			loginButton.setTextColor(getResources().getColor(R.color.pc_black));
			loginButton.setClickable(true);
		}else {
			loginButton.setTextColor(getResources().getColor(R.color.pc_white));
			loginButton.setClickable(false);
		}
	}
}
