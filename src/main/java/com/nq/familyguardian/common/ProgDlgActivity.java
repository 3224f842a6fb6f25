/*
 * Base activity for screens that show a wait or progress dialog. Its hooks are empty, for
 * subclasses to override. It tracks whether the activity is alive in active: true in onCreate and
 * onResume, false in onDestroy. It can pin the screen orientation while work runs and release it
 * afterwards. uiHandler is built with this activity, so messages reach the instance that created
 * it.
 */
package com.nq.familyguardian.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;

public class ProgDlgActivity extends Activity {

    protected boolean active = true;
    
    protected WaitDialog progressDialog = null;
	
	protected String message = "";
	
	protected ProgressTextDialog downloadDialog = null;
	
    protected String title = "";
    protected String content = "";
    protected int progress = 0;

    protected void onPrepare() {
    	
    }
    
    protected void onMessage(Message msg) {
    	
    }

    protected void onProgress(int percent) {
    	
    }

    protected void onComplete() {
    	
    }
    
    protected void onStatus(String status) {
    	
    }

    protected void onMessageReceived(Message m) {
    	
    }
 
    private int savedOrientation = -1;

    // Pins the current screen orientation when none was requested
    protected void lockOrientation() {
	// The previous request is kept, so restoreOrientation can tell whether this call changed
	// anything.
	savedOrientation = getRequestedOrientation();

	if (savedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
	    DisplayMetrics outMetrics = new DisplayMetrics();
	    Display display = getWindowManager().getDefaultDisplay();
	    display.getMetrics(outMetrics);

	    // Width not greater than height pins portrait. Example: 720 by 1280 gives portrait, and a
	    // square screen also gives portrait.
	    if (outMetrics.widthPixels <= outMetrics.heightPixels) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    } else {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    }
	}
    }

    protected void restoreOrientation() {
	// Only an orientation this class pinned is released, by setting it back to unspecified. A
	// request the activity already had is left as it was.
	if (savedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
	    setRequestedOrientation(savedOrientation);
	}
    }

	protected final Handler uiHandler = new ProgDlgHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		active = true;
	}

	@Override
	protected void onDestroy() {
		active = false;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		active = true;
		super.onResume();
	}
}
