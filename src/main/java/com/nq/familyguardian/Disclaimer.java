package com.nq.familyguardian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Disclaimer extends Activity {

	private final String licenseFileName = "license.htm";

	private WebView webView;

	private Context context;

	private RelativeLayout customLayout;
	private ImageView parentControlButton;

	private TextView titleView;

	public static Intent createIntent(Context context) {
		Intent i = new Intent();
		i.setClass(context, Disclaimer.class);
		return i;
	}

	private void initViews() {
		customLayout = (RelativeLayout) findViewById(R.id.rl_custom);
		webView = (WebView) findViewById(R.id.declare_note_content);
		titleView = (TextView) findViewById(R.id.activity_name);
		parentControlButton = (ImageView) findViewById(R.id.parent_control_button);
	}

	/**
	 * Deletes and recreates the private copy so it always matches the current choice. The default
	 * is license, isCelcom switches it to license_celcom, and a China locale then overrides either
	 * choice with license_cn.
	 */
	private void loadLicensePage() {
		File licenseFile = this.getFileStreamPath(licenseFileName);
		if (licenseFile.exists()) {
			boolean ret = licenseFile.delete();
			Logger.setEnabled(ret);
		}

		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			Logger.setEnabled(licenseFile.createNewFile());

			outputStream = new FileOutputStream(licenseFile);
			int res = R.raw.license;
			if (AppSettings.isCelcom(context)) {
				res = R.raw.license_celcom;
			}
			if (CommonUtils.isChinaLocale()) {
				res = R.raw.license_cn;
			}
			inputStream = this.getResources().openRawResource(res);

			// Reads the resource into one buffer sized by available() and writes it out unchanged.
			int count = inputStream.available();
			byte[] buffer = new byte[count];
			inputStream.read(buffer);
			inputStream.close();

			outputStream.write(buffer);
			outputStream.close();

			String licenseUrl = "file://" + licenseFile.getCanonicalPath();
			Uri licenseUri = Uri.parse(licenseUrl);
			webView.loadUrl(licenseUri.toString());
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.disclaimer);
		context = this;
		initViews();
		titleView.setText(R.string.menu_agreement);
		parentControlButton.setVisibility(View.GONE);
		customLayout.setBackgroundResource(R.drawable.pc_custom_bg);
		loadLicensePage();
	}

}
