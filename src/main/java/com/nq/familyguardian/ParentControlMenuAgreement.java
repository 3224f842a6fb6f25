/*
 * Shows the license agreement in a WebView by copying a raw resource into the app's private files
 * as license.htm and loading that copy through a file URL. The Chinese text is chosen when
 * CommonUtils.isChinaLocale is true. The copy is deleted and rewritten on every onCreate, so it
 * follows the current locale.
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

public class ParentControlMenuAgreement extends Activity {
	private TextView titleText;
    private ImageView parentControlButton;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.declare_note);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        titleText = (TextView) findViewById(R.id.activity_name);
        parentControlButton = (ImageView) findViewById(R.id.parent_control_button);
        titleText.setText(R.string.menu_agreement);
        parentControlButton.setVisibility(View.GONE);
        
        WebView declareNote = (WebView)findViewById(R.id.declare_note_content);
        File license = getFileStreamPath("license.htm");
        if (license.exists()) {
            // The result of delete is passed to Logger.setEnabled, so a failed delete turns
            // logging off; createNewFile below does the same with its own result.
            Logger.setEnabled(license.delete());
        }
        InputStream is = null;
        FileOutputStream fos = null;
		try {
            Logger.setEnabled(license.createNewFile());
            fos = new FileOutputStream(license);
            int resId = R.raw.license;
            if (CommonUtils.isChinaLocale()) {
                resId = R.raw.license_cn;
            }
            is = getResources().openRawResource(resId);
            // The resource is copied with one buffer sized by available() and a single read call.
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            fos.write(buffer);
            fos.close();
		    // Loading starts only after both streams are closed, so the WebView reads a file that
		    // has been fully written.
		    declareNote.loadUrl(Uri.parse(
		            "file://" + license.getCanonicalPath()).toString());
		} catch (Exception e) {
		    // On any exception the WebView is left empty; the catch passes the message to
		    // CommonUtils.noOp and closes whichever stream was opened.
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
