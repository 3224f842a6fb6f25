/*
 * Password screen drawn as a system alert window above other apps. onCreate reads the start time
 * and the home flag from the intent, inflates the layout, wires the login and back buttons,
 * registers UnlockReceiver for the unlock broadcast and adds the view through WindowManager.
 * onDestroy removes the view and unregisters the receiver. A correct password clears the lock
 * flag, broadcasts the unlock action, may open ParentHomeActivity and schedules PcLockEnabler five
 * minutes later. Back sets the lock flag and reopens LockActivity.
 */
package com.nq.familyguardian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alvotec.Sha1Digest;
import com.nq.familyguardian.common.SecurePrefs;

public class UnlockActivity extends Activity implements View.OnClickListener {
    /**
     * Created with the activity, so the delayed PcLockEnabler is posted to the thread that built
     * it.
     */
    private Handler handler = new Handler();
    private WindowManager windowManager;
    private View unlockView;
    private UnlockReceiver receiver;
    private EditText editPassword;
    /**
     * Epoch milliseconds from the starttime extra, compared against System.currentTimeMillis(). A
     * missing extra gives -1.
     */
    private long startTime;
    /**
     * Taken from the needToHome extra, default false. It decides whether a late unlock opens the
     * home screen.
     */
    private boolean needToHome;

    Context context = this;

    private void initViews() {
        View customLayout = unlockView
                .findViewById(R.id.rl_custom);
        customLayout.setBackgroundResource(R.drawable.pc_custom_bg);

        TextView titleView = (TextView) unlockView
                .findViewById(R.id.activity_name);
        titleView.setText(R.string.pc_parent_control);

        View backButton = unlockView
                .findViewById(R.id.parent_control_button);
        backButton.setVisibility(View.GONE);

        TextView usernameView = (TextView) unlockView.findViewById(R.id.pc_permit_tv);
        // Shows the stored username above the password field.
        usernameView.setText(PreferenceStore.getUsername(this));

        editPassword = (EditText) unlockView.findViewById(R.id.pc_password_edit);

         View loginButton = unlockView.findViewById(R.id.btn_login);
         loginButton.setOnClickListener(this);
         View cancelButton = unlockView.findViewById(R.id.btn_back);
         cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // When PreferenceStore reports the child as deleted, login skips the password
                // check and opens ParentControlUninstallServer instead.
                if (PreferenceStore.isChildDeleted(context)) {
                    Intent intent = new Intent();
                    intent.setClass(this, ParentControlUninstallServer.class);
                    this.startActivity(intent);
                    this.finish();
                } else {
                    String pwdInput = editPassword.getText().toString();
                    // The stored password is a SHA-1 hex digest read from encrypted preferences,
                    // so the typed text is hashed before the two strings are compared.
                    String encryptionPwd = SecurePrefs.getEncryptedString(
                            this, "com.netqin.parentControl",
                            "Password", "");
                    if (TextUtils.equals(Sha1Digest.sha1Hex(pwdInput), encryptionPwd)) {
                        InputMethodManager imm = (InputMethodManager) this
                                .getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                editPassword.getWindowToken(), 0);
                        // Clears the lock flag and then broadcasts the unlock action. This
                        // activity's own UnlockReceiver is registered for that action in onCreate.
                        PreferenceStore.putBooleanPref(this,
                                "pc_lock_enable", false);
                        Intent intent = new Intent();
                        intent.setAction("com.netqin.control.unlock");
                        this.sendBroadcast(intent);

                        // The home screen is started only when at least 5 * 60 * 1000 = 300000 ms
                        // have passed since startTime and needToHome is true. For example, a gap
                        // of 360000 ms qualifies and a gap of 240000 ms does not.
                        if ((System.currentTimeMillis() - startTime) >= 5 * 60 * 1000) {
                            // 忘记密码重新输入正确密码后，判断如果到了5分钟，回主界面
                            if (needToHome) {// 如果是要回主界面，就直接启动主界面
                                Intent startIntent = new Intent(this,
                                        ParentHomeActivity.class);
                                startActivity(startIntent);
                            }
                        }
                        // PcLockEnabler is given this activity and runs five minutes after a
                        // successful unlock, after this screen has already finished.
                        handler.postDelayed(new PcLockEnabler(this),
                                5 * 60 * 1000);
                        this.finish();
                    } else {
                        // On a wrong password the error is shown on the field and the text is
                        // cleared, while the overlay stays up.
                        editPassword.setError(getString(R.string.pc_text_password_error));
                        editPassword.setText("");
                    }
                }
                break;
            case R.id.btn_back:
                // Back re-enables the lock and reopens LockActivity in a new task that is kept out
                // of the recent apps list.
                PreferenceStore.putBooleanPref(this,
                        "pc_lock_enable", true);
                Intent startIntent = new Intent(UnlockActivity.this,
                            LockActivity.class);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(startIntent);
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features are requested first, before any content is placed on the activity
        // window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A missing starttime extra makes the activity finish.
        startTime = getIntent().getLongExtra("starttime", -1);
        needToHome = getIntent().getBooleanExtra("needToHome", false);
        if (startTime == -1) {
            this.finish();
        }
        windowManager = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // The layout is inflated without a parent and attached through WindowManager rather than
        // setContentView, so every view is looked up on unlockView.
        unlockView = LayoutInflater.from(this).inflate(R.layout.unlocklayout, null);
        initViews();
        receiver = new UnlockReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.netqin.control.unlock");
        registerReceiver(receiver, filter);

        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ALERT puts the view above other apps, which needs the system alert window
        // permission.
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        windowManager.addView(unlockView, wmParams);

        editPassword.setTypeface(Typeface.SANS_SERIF);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate, so the overlay view and the broadcast
        // receiver do not outlive the activity.
        windowManager.removeView(unlockView);
        unregisterReceiver(receiver);
    }
}
