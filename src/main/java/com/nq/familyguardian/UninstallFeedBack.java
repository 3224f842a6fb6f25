/*
 * Collects feedback as one of three radio choices plus free text. The chosen reason number and the
 * typed text are kept through PreferenceStore, and onResume restores them. The submit button stays
 * white and not clickable until a reason is stored or non-blank text is typed.
 * FeedbackCheckListener, SubmitClickListener and FeedbackCancelListener are each handed this
 * activity. showWaitDialog opens a spinner and schedules message 1 on UninstallFeedBackHandler
 * after twenty seconds. saveFeedbackChoice persists the static FeedbackState.selectedFeedback.
 */
package com.nq.familyguardian;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nq.familyguardian.report.request.UploadRequest;

public class UninstallFeedBack extends Activity implements TextWatcher {

    /**
     * Assigned at construction to the activity itself, so helper classes holding this activity can
     * reach a context through it.
     */
    Context context = this;
    private ImageView backButton;
    private TextView titleView;
    RadioButton feedbackOne;
    RadioButton feedbackTwo;
    RadioButton feedbackThree;
    Button submitButton;
    private Button skipButton;
    EditText inputEdit;
    ProgressDialog progressDialog;
    UploadRequest feedbackRequest;
    /**
     * Created together with the activity. showWaitDialog posts its delayed message here.
     */
    Handler handler = new UninstallFeedBackHandler(this);

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a caller without an activity context start this screen.
     * FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the screen out of the recent apps list.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setClass(context, UninstallFeedBack.class);
        return intent;
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.parent_control_button);
        titleView = (TextView) findViewById(R.id.activity_name);
        feedbackOne = (RadioButton) findViewById(R.id.feedback_one);
        feedbackTwo = (RadioButton) findViewById(R.id.feedback_two);
        feedbackThree = (RadioButton) findViewById(R.id.feedback_three);
        submitButton = (Button) findViewById(R.id.submit);
        skipButton = (Button) findViewById(R.id.skip);
        inputEdit = (EditText) findViewById(R.id.input);

        // All three radio buttons share one check listener, created when the field below is
        // initialized.
        feedbackOne.setOnCheckedChangeListener(checkedListener);
        feedbackTwo.setOnCheckedChangeListener(checkedListener);
        feedbackThree.setOnCheckedChangeListener(checkedListener);

        // Choices two and three, submit and skip each get their own SubmitClickListener instance
        // bound to this activity.
        feedbackTwo.setOnClickListener(new SubmitClickListener(this));
        feedbackThree.setOnClickListener(new SubmitClickListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
        skipButton.setOnClickListener(new SubmitClickListener(this));

        inputEdit.addTextChangedListener(this);

        // Submit starts disabled with white text. onResume and onTextChanged are what turn it on.
        submitButton.setClickable(false);
        submitButton.setTextColor(getResources().getColor(R.color.pc_white));
    }

    /**
     * Initialized as a field, which runs at construction before onCreate calls initViews, so the
     * listener is non-null when it is attached.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new FeedbackCheckListener(this);

    /**
     * Stores FeedbackState.selectedFeedback only when it is 1, 2 or 3. Any other value leaves the
     * saved reason as it was.
     */
    final void saveFeedbackChoice() {
        if (FeedbackState.selectedFeedback == 1) {
            PreferenceStore.saveUninstallFeedbackReason(context, 1);
        } else if (FeedbackState.selectedFeedback == 2) {
            PreferenceStore.saveUninstallFeedbackReason(context, 2);
        } else if (FeedbackState.selectedFeedback == 3) {
            PreferenceStore.saveUninstallFeedbackReason(context, 3);
        }
    }

    final void showWaitDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.text_process_wait));
        // Cancelable, so the back key closes the spinner and FeedbackCancelListener is called.
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.setOnCancelListener(new FeedbackCancelListener(this));
        progressDialog.show();

        // Message 1 reaches UninstallFeedBackHandler 20000 ms after the spinner appears.
        handler.sendEmptyMessageDelayed(1, 20000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uninstall_feedback);
        initViews();
        titleView.setText(R.string.app_name);
        backButton.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the saved reason. A value of 1, 2 or 3 checks the matching radio button and
        // enables submit in black. Any other value changes nothing, so submit keeps the state set
        // in initViews.
        if (PreferenceStore.getUninstallFeedbackReason(context) == 1) {
            feedbackOne.setChecked(true);
            submitButton.setClickable(true);
            submitButton.setTextColor(context.getResources().getColor(R.color.pc_black));
        } else if (PreferenceStore.getUninstallFeedbackReason(context) == 2) {
            feedbackTwo.setChecked(true);
            submitButton.setClickable(true);
            submitButton.setTextColor(context.getResources().getColor(R.color.pc_black));
        } else if (PreferenceStore.getUninstallFeedbackReason(context) == 3) {
            feedbackThree.setChecked(true);
            submitButton.setClickable(true);
            submitButton.setTextColor(context.getResources().getColor(R.color.pc_black));
        }
        // Saved free text is put back, and an empty saved value clears the field, so text from an
        // earlier edit is not kept.
        if (!PreferenceStore.getInputUninstallFeedbackReason(context).equals("")) {
            inputEdit.setText(PreferenceStore.getInputUninstallFeedbackReason(context));
        } else {
            inputEdit.setText("");
        }
        inputEdit.setSelection(inputEdit.getText().length());// input cursor position
    }

    /**
     * Only onTextChanged reacts to edits; beforeTextChanged and afterTextChanged are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The check reads the stored reason, not the current radio state. Blank or spaces-only
        // text enables submit only when a reason from 1 to 3 is saved, while any non-blank text
        // always enables it. For example, typing two spaces with no saved reason keeps submit
        // white and disabled.
        if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
            if (PreferenceStore.getUninstallFeedbackReason(context) == 1
                    || PreferenceStore.getUninstallFeedbackReason(context) == 2
                    || PreferenceStore.getUninstallFeedbackReason(context) == 3) {
                submitButton.setTextColor(getResources().getColor(R.color.pc_black));
                submitButton.setClickable(true);
            } else {
                submitButton.setTextColor(getResources().getColor(R.color.pc_white));
                submitButton.setClickable(false);
            }
        } else {
            submitButton.setTextColor(getResources().getColor(R.color.pc_black));
            submitButton.setClickable(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
