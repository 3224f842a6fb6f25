/*
 * Shows a parental-control screen whose single action is uninstalling an app. onCreate inflates
 * the layout, styles the header and hides the header's parent-control icon, then initViews wires
 * the uninstall button to UninstallServerClickListener. uninstallApp asks the system package
 * installer to remove a given package, and the back key simply finishes the screen.
 */
package com.nq.familyguardian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nq.familyguardian.common.Logger;

public class ParentControlUninstallServer extends Activity {

	Context context;
	
	private RelativeLayout customLayout;
	private ImageView parentControlButton;
	private TextView titleView;
	private Button uninstallButton;	

	public static boolean staticFlag = false;

	private void initViews() {
		customLayout = (RelativeLayout) findViewById(R.id.rl_custom);
		titleView = (TextView) findViewById(R.id.activity_name);
		parentControlButton = (ImageView)findViewById(R.id.parent_control_button);
		uninstallButton = (Button) findViewById(R.id.uninstall);
		uninstallButton.setOnClickListener(new UninstallServerClickListener(this));
	}
	
	/**
	 * Builds a "package:<name>" URI, the form ACTION_DELETE expects, and starts the system
	 * uninstall prompt. setFlags first replaces any flags with NEW_TASK, and the later addFlags
	 * calls add further flags to it.
	 */
	final void uninstallApp(String packageName) {
		Logger.logDebug("test", "uninstallApp by uninstall");
		Uri uri = Uri.parse("package:" + packageName);
		Intent intent = new Intent(Intent.ACTION_DELETE, uri)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(411041792);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivity(intent);
	}
	
	public void onBackPressed(){
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uninstall_server);
		context = this;
		customLayout = (RelativeLayout) findViewById(R.id.rl_custom);
		parentControlButton = (ImageView)findViewById(R.id.parent_control_button);
		titleView = (TextView) findViewById(R.id.activity_name);
		customLayout.setBackgroundResource(R.drawable.pc_custom_bg);
		titleView.setText(R.string.pc_main_parent_control);
		parentControlButton.setVisibility(View.GONE);
		// initViews looks the header views up again and, unlike the lines above, attaches the
		// uninstall click listener, so it must run after setContentView.
		initViews();
	}
}
