/*
 * Shows the bound account name from AppSettings.getUsername as the email to confirm. Its next
 * button opens ParentControlChildInfo, sets the static emailVerified flag and closes this screen.
 * onResume closes the screen once parent-control first-run setup is no longer pending.
 */
package com.nq.familyguardian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ParentControlEmailVerify extends Activity implements View.OnClickListener{
	private Context context;
	/**
	 * Static, so it is shared by every instance and lasts as long as the process; in this class
	 * only the next button sets it, always to true.
	 */
	protected static boolean emailVerified;
	private TextView emailText;
	private Button nextButton;
	private RelativeLayout customLayout;
    private ImageView parentControlButton;
    private TextView activityName;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pc_email_verify);
        initViews();
        context=this;
        customLayout.setBackgroundResource(R.drawable.pc_custom_bg);
		parentControlButton.setVisibility(View.GONE);
        emailText.setText(AppSettings.getUsername(context));
        activityName.setText(R.string.pc_main_parent_control);
    }
	
	public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ParentControlEmailVerify.class);
        return intent;
    }
	
	private void initViews(){
		emailText=(TextView)findViewById(R.id.email);
		customLayout=(RelativeLayout)findViewById(R.id.rl_custom);
		parentControlButton=(ImageView)findViewById(R.id.parent_control_button);
		activityName=(TextView)findViewById(R.id.activity_name);
        nextButton=(Button)findViewById(R.id.next);
        // This activity is the click listener, and onClick tells views apart by id.
        nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.next:
			startActivity(ParentControlChildInfo.createIntent(context));
			emailVerified=true;
			finish();			
			break;
		default:
			break;
		}	
	}
	protected void onResume() {
		super.onResume();
		// Checked on every return to the screen, so the page closes as soon as
		// isParentControlFirst reports false.
		if(!AppSettings.isParentControlFirst(this)){
			finish();
		}
	}
}
