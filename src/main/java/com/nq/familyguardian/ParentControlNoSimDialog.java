/*
 * Sets no layout of its own and at once shows an alert telling the user there is no SIM card; its
 * OK button is handled by a CloseDialogClickListener built with this activity.
 */
package com.nq.familyguardian;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Window;

public class ParentControlNoSimDialog extends Activity{
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        showNoSimDialog();
    }
	
	private void showNoSimDialog(){
		new AlertDialog.Builder(this).
		setIcon(R.drawable.pc_notification_icon).
		setTitle(getString(R.string.label_netqin_antivirus_short)).
		setMessage(getString(R.string.pc_text_no_sim)).
		setPositiveButton(R.string.label_ok, new CloseDialogClickListener(this)).
		show();
	}

}
