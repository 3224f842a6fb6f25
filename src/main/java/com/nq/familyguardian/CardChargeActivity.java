/*
 * Lets the user enter an activation code and submit it as a network request, or ask for an account
 * sync, while a cancelable spinner runs. Both flows go through showProgress, which also arms a
 * 30-second timeout on timeoutHandler. Each flow then hands a request, with its own callback, to
 * the shared RequestManager. The callbacks, listeners and handler all receive this activity, so
 * they can reach its package-visible members such as showDialog and needsActivation. onCreate may
 * fill the code from the stored referrer and submit it at once.
 */
package com.nq.familyguardian;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.common.MemberInfo;
import com.nq.familyguardian.common.ProgDlgActivity;
import com.nq.familyguardian.request.BaseRequest;
import com.nq.familyguardian.request.RequestManager;
import com.nq.familyguardian.request.NetworkRequest;
import com.nq.familyguardian.report.request.EmptySpecificRequest;
import com.nq.familyguardian.util.AlertDialogBuilder;
import com.nq.familyguardian.util.CustomAlertDialog;

public class CardChargeActivity extends ProgDlgActivity implements
		View.OnClickListener {

	public static Intent createIntent(Context context) {
		Intent i = new Intent();
		i.setClass(context, CardChargeActivity.class);
		return i;
	}

	private Button activateButton;
	private Button cancelButton;
	private LinearLayout syncAccountLayout;
	private ImageView parentControlButton;
	private TextView activityNameView;
	private TextView questionView;
	private TextView needCodeView;
	private RelativeLayout customLayout;
	private EditText codeInput;
	Context context;

	ProgressDialog cardProgressDialog;
	BaseRequest activationTask;
	/**
	 * Handler that holds this activity; showProgress posts message 1 to it to end a wait that runs
	 * too long.
	 */
	Handler timeoutHandler = new CardChargeHandler(this);

	private boolean progressShown;
	private AlertDialogBuilder dialogBuilder;
	private CustomAlertDialog dialog;

	/**
	 * Builds a one-button alert with msg and passes the finish flag to the button listener. The
	 * dialog is kept in a field so onDestroy can dismiss it. It is not shown once the activity is
	 * finishing, so no window is opened for an activity that is going away.
	 */
	final void showDialog(String msg, final boolean finish) {
		dialogBuilder = new AlertDialogBuilder(context);
		dialogBuilder.setTitle(R.string.label_netqin_antivirus);
		dialogBuilder.setMessage(msg);
		dialogBuilder.setPositiveButton(R.string.label_ok,
				new CardChargeDialogClickListener(this, finish));
		dialog = dialogBuilder.create();
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Does nothing while progressShown is true. Otherwise it shows a cancelable, indeterminate
	 * spinner with the given string resource and wires cancel and key listeners that receive this
	 * activity.
	 */
	private void showProgress(int msg) {
		if (!progressShown) {
			cardProgressDialog = new ProgressDialog(this);
			cardProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			cardProgressDialog.setMessage(getString(msg));
			cardProgressDialog.setCancelable(true);
			cardProgressDialog.setIndeterminate(true);

			cardProgressDialog.setOnCancelListener(new CardChargeCancelListener(this));

			cardProgressDialog.setOnKeyListener(new CardChargeKeyListener(this));
			cardProgressDialog.show();
			// After 30000 ms (30 s), message 1 reaches timeoutHandler whether or not the request
			// has answered by then.
			timeoutHandler.sendEmptyMessageDelayed(1, 30000);
		}
	}

	/**
	 * An empty code returns without a spinner or a request. Otherwise the code is sent under the
	 * "CardNumber" key, and the result comes back through CardChargeCallback. The task is kept in
	 * the package-visible activationTask field.
	 */
	private void doCardCharge(String code) {
		if (!TextUtils.isEmpty(code)) {
			showProgress(R.string.pc_activating_text);
			RequestManager manager = RequestManager.getInstance(this);
			CardChargeCallback callback = new CardChargeCallback(this);
			ContentValues cv = new ContentValues();
			LogFileUtil.writeLog(this, "start doCardCharge");
			cv.put("CardNumber", code);
			activationTask = new NetworkRequest(this, callback, cv);
			manager.submit(activationTask);
		}
	}

	/**
	 * Sends an empty parameter set; SyncUserInfoCallback handles the reply.
	 */
	private void syncAccount() {
		showProgress(R.string.pc_syncing_text);
		EmptySpecificRequest request = new EmptySpecificRequest(context,
				new SyncUserInfoCallback(this), new ContentValues());
		RequestManager.getInstance(context).submit(request);
	}

	/**
	 * && binds tighter than ||, so this is true for a member whose user type is not 1, or for user
	 * type 16 whether a member or not. For example, a non-member with type 16 gets true, and a
	 * member with type 1 gets false.
	 */
	final boolean needsActivation() {
		return MemberInfo.isMember(context)
				&& MemberInfo.getUserType(context) != 1
				|| MemberInfo.getUserType(context) == 16;
	}

	/**
	 * Opens the configured card URL in a new task; an empty setting opens nothing.
	 */
	private void openNeedCodeUrl() {
		String url = AppSettings.getCardUrl(context);
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(intent);
		}

	}

	/**
	 * Always opens the fixed FAQ address in a new task.
	 */
	private void openFaqUrl() {

		Uri uri = Uri.parse("https://activate.examplecorp.example/faq");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.sync_account:
			syncAccount();
			break;
		case R.id.question:
			openFaqUrl();
			break;
		case R.id.need_code:
			openNeedCodeUrl();
			break;
		case R.id.activite:
			// Surrounding spaces are dropped, so a code made only of spaces becomes empty and
			// doCardCharge ignores it.
			String code = codeInput.getText().toString().trim();
			doCardCharge(code);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pc_activation);
		activateButton = (Button) findViewById(R.id.activite);
		cancelButton = (Button) findViewById(R.id.cancel);
		syncAccountLayout = (LinearLayout) findViewById(R.id.sync_account);
		codeInput = (EditText) findViewById(R.id.enter_code);
		needCodeView = (TextView) findViewById(R.id.need_code);
		customLayout = (RelativeLayout) findViewById(R.id.rl_custom);
		parentControlButton = (ImageView) findViewById(R.id.parent_control_button);
		activityNameView = (TextView) findViewById(R.id.activity_name);
		questionView = (TextView) findViewById(R.id.question);

		activateButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		syncAccountLayout.setOnClickListener(this);
		questionView.setOnClickListener(this);
		customLayout.setBackgroundResource(R.drawable.pc_custom_bg);
		parentControlButton.setVisibility(View.GONE);
		activityNameView.setText(R.string.pc_main_parent_control);

		// A code carried by the stored referrer is extracted and put into the field; with no
		// referrer the field stays empty.
		String referrer = AppSettings.getGpReferrer(this);
		String cardchargecode = "";
		if (!TextUtils.isEmpty(referrer)) {
			cardchargecode = CommonUtils.handleCardChargeReferrer(this,
					referrer);
		}
		codeInput.setText(cardchargecode);

		// The need-code link is shown only when a card URL is configured.
		if (TextUtils.isEmpty(AppSettings.getCardUrl(context))) {
			needCodeView.setVisibility(View.GONE);
		} else {
			needCodeView.setVisibility(View.VISIBLE);
		}

		// Auto-submits a prefilled code. The length test sees the untrimmed text, so "  " passes
		// here but trims to "" and then sends nothing.
		if (codeInput.getText().length() > 0) {
			String code = codeInput.getText().toString().trim();
			doCardCharge(code);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses the last dialog from showDialog so it does not outlive the activity's window.
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
