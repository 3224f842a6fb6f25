/*
 * Shows the privacy policy in a WebView. onCreate sets up the disclaimer layout, title and
 * background, and then loadPrivacyPage copies a locale-specific raw HTML resource into a private
 * app file and loads it by file URL. Pressing back stores through PreferenceStore that the policy
 * was not agreed to.
 */
package com.nq.familyguardian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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

public class Privacy extends Activity {

    private Context context;
    private RelativeLayout customLayout;
    private WebView webView;
    private TextView titleView;
    private ImageView backButton;
    /**
     * Name of the file in the app's private files directory that receives the copied page.
     */
    private final String fileName = "privacy.htm";

    /**
     * Builds an explicit intent for this activity; the caller starts it.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, Privacy.class);
        return intent;
    }

    private void initViews() {
        customLayout = (RelativeLayout) findViewById(R.id.rl_custom);
        webView = (WebView) findViewById(R.id.declare_note_content);
        titleView = (TextView) findViewById(R.id.activity_name);
        backButton = (ImageView) findViewById(R.id.parent_control_button);
    }

    private void loadPrivacyPage() {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        // The copy is rebuilt on each load: an existing file is deleted before a new empty one is
        // created.
        File file = getFileStreamPath(fileName);
        if (file.exists()) {
            Logger.setEnabled(file.delete());
        }
        try {
            Logger.setEnabled(file.createNewFile());
            fos = new FileOutputStream(file);

            int resId = R.raw.privacy;

            // A Chinese locale gets the Chinese page and any other locale gets the default page.
            if (CommonUtils.isChinaLocale()) {
                resId = R.raw.privacy_cn;
            } else {
                resId = R.raw.privacy;
            }
            inputStream = getResources().openRawResource(resId);

            // The whole resource is read into one buffer sized by available() and then written out
            // in a single call.
            byte[] buf = new byte[inputStream.available()];
            inputStream.read(buf);
            inputStream.close();

            fos.write(buf);
            fos.close();

            webView.loadUrl(Uri.parse("file://" + file.getCanonicalPath()).toString());
        } catch (Exception e) {
            CommonUtils.noOp("familyapp", "DeclareNote: " + e.getMessage());
            try {
                if (inputStream != null)
                    inputStream.close();
                if (fos != null)
                    fos.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after the superclass handles back, and marks the privacy agreement as false.
        PreferenceStore.savePrivacyAgree(context, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.disclaimer);
        // The context is set before anything else can reach onBackPressed, which needs it.
        context = this;
        initViews();
        titleView.setText(R.string.privacy_policy);
        backButton.setVisibility(View.GONE);
        customLayout.setBackgroundResource(R.drawable.pc_custom_bg);
        // This must come after initViews, because loading the page uses webView.
        loadPrivacyPage();
    }

}
