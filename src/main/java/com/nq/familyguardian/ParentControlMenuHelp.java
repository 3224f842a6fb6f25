/*
 * Shows the help page in a WebView using the same steps as the agreement screen. help.html in the
 * app's private files is deleted, recreated from the raw help resource chosen by
 * CommonUtils.isChinaLocale, and loaded through a file URL.
 */
package com.nq.familyguardian;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ParentControlMenuHelp extends Activity {
	private TextView titleText;
    private ImageView parentControlButton;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        titleText = (TextView) findViewById(R.id.activity_name);
        parentControlButton = (ImageView) findViewById(R.id.parent_control_button);
        titleText.setText(R.string.menu_help);
        parentControlButton.setVisibility(View.GONE);

		WebView help = (WebView)findViewById(R.id.declare_note_content);

		File helpFile = getFileStreamPath("help.html");
		if (helpFile.exists()) {
			// As with the license copy, the boolean results of delete and createNewFile are passed
			// to Logger.setEnabled.
			Logger.setEnabled(helpFile.delete());
		}
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			Logger.setEnabled(helpFile.createNewFile());
			fos = new FileOutputStream(helpFile);
			int resId = R.raw.help;
			if (CommonUtils.isChinaLocale()) {
				resId = R.raw.help_cn;
			}
			is = getResources().openRawResource(resId);
			// One buffer sized by available() and one read call copy the whole resource.
			int length = is.available();
			byte[] buffer = new byte[length];
			is.read(buffer);
			is.close();
			fos.write(buffer);
			fos.close();
			// The URL is built from the canonical path only after the write has finished and both
			// streams are closed.
			help.loadUrl(Uri.parse("file://" + helpFile.getCanonicalPath()).toString());
		} catch (Exception e) {
			// Any exception leaves the WebView blank; the message goes to CommonUtils.noOp and any
			// stream still open is closed.
			CommonUtils.noOp("netqin", "DeclareNote: " + e.getMessage());
			try {
				if (is != null)
					is.close();
				if (fos != null)
					fos.close();
			} catch (IOException closeError) {
				closeError.printStackTrace();
			}
		}
	}
}
