package com.nq.familyguardian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopaActivity extends Activity {

	private final String coppaFileName = "coppa.htm";

	private WebView webView;

	Context context;

	private RelativeLayout customLayout;
	private ImageView parentControlButton;

	private TextView titleView;
	private TextView viewPrivacyView;

	private Button agreeButton;

	private View.OnClickListener clickListener;

	public static Intent createIntent(Context context) {
		Intent i = new Intent();
		i.setClass(context, CopaActivity.class);
		return i;
	}

	private void initViews() {
		customLayout = (RelativeLayout) findViewById(R.id.rl_custom);
		agreeButton = (Button) findViewById(R.id.button_yes);
		webView = (WebView) findViewById(R.id.declare_note_content);
		titleView = (TextView) findViewById(R.id.activity_name);
		parentControlButton = (ImageView) findViewById(R.id.parent_control_button);
		viewPrivacyView = (TextView) findViewById(R.id.viewprivacy);
		clickListener = new CopaClickListener(this);
		agreeButton.setOnClickListener(clickListener);
		viewPrivacyView.setOnClickListener(clickListener);
	}

	/**
	 * Rewrites the private copy on every call so the text matches the current locale and age. A
	 * China locale gives coppa_cn. Otherwise a temporary child age of 8 or 4 gives coppa_two, and
	 * anything else keeps coppa. For example, age 4 outside China loads coppa_two.
	 */
	private void loadCoppaPage() {
		File coppaFile = this.getFileStreamPath(coppaFileName);
		if (coppaFile.exists()) {
			boolean ret = coppaFile.delete();
			Logger.setEnabled(ret);
		}

		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			Logger.setEnabled(coppaFile.createNewFile());

			outputStream = new FileOutputStream(coppaFile);
			int res = R.raw.coppa;
			if (CommonUtils.isChinaLocale()) {
				res = R.raw.coppa_cn;
			} else {

				if (AppSettings.getTemporaryChildrenAge(context) == 8
						|| AppSettings.getTemporaryChildrenAge(context) == 4) {
					res = R.raw.coppa_two;
				}
			}
			inputStream = this.getResources().openRawResource(res);

			// The whole resource is read into one buffer sized by available().
			int count = inputStream.available();
			byte[] buffer = new byte[count];
			inputStream.read(buffer);
			inputStream.close();

			outputStream.write(buffer);
			outputStream.close();

			String coppaUrl = "file://" + coppaFile.getCanonicalPath();
			Uri coppaUri = Uri.parse(coppaUrl);
			webView.loadUrl(coppaUri.toString());
		} catch (Exception e) {
			CommonUtils.noOp("examplecorp", "DeclareNote: " + e.getMessage());
			try {
			  if (inputStream != null)
			    inputStream.close();
			  if (outputStream != null)
			    outputStream.close();
			} catch (IOException closeError) {
				closeError.printStackTrace();
			}
		}
	}

	final void acceptCoppa() {
		AppSettings.saveParentControlButton(context, true);
	}

	/**
	 * Moves the temporary setup values into the saved settings. The temporary child age and the
	 * three temporary parent numbers are always copied. The nickname is copied only when the
	 * temporary one is not empty, so an empty entry keeps the saved nickname.
	 */
	final void clearParentNumbers() {
		AppSettings.saveChildrenAge(context,
				AppSettings.getTemporaryChildrenAge(context));
		AppSettings.saveParentNumbers(
				context,
				AppSettings.getStringValue(context,
						"temporary_parent_number"),
				AppSettings.getStringValue(context,
						"temporary_parent_number_two"),
				AppSettings.getStringValue(context,
						"temporary_parent_number_three"));

		if (!TextUtils.isEmpty(AppSettings
				.getTemporaryChildrenNickname(context))) {
			AppSettings.saveChildrenNickname(context,
					AppSettings.getTemporaryChildrenNickname(context));
		}
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity first; the saved flag then marks the terms as declined.
		super.onBackPressed();
		AppSettings.saveCoppaAgree(context, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coppa);
		context = this;
		initViews();
		titleView.setText(R.string.pc_coppa_title);
		parentControlButton.setVisibility(View.GONE);
		customLayout.setBackgroundResource(R.drawable.pc_custom_bg);
		loadCoppaPage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes this screen whenever isParentControlFirst reports false, including when the user
		// returns to it.
		if (!AppSettings.isParentControlFirst(this)) {
			finish();
		}
	}

}
