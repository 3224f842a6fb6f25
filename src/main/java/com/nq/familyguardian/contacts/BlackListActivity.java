/*
 * Shows the blacklist and is where entries are added and deleted. Each onResume starts a new
 * BlackListLoadTask, so the list is reloaded whenever the screen returns to the front, for example
 * after an add screen finishes. The add button opens a dialog with four sources, and confirmDelete
 * asks before a BlackListDeleteConfirmListener acts on the entry.
 */
package com.nq.familyguardian.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nq.familyguardian.R;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.util.AlertDialogBuilder;
import com.nq.familyguardian.util.CustomAlertDialog;

public class BlackListActivity extends Activity{
	private ListView	        blockList;
	BlackListAdapter    adapter;

	private Button            	addButton;

	RelativeLayout              emptyLayout;
	LinearLayout listLayout;
	CustomAlertDialog dialog;
	private BlackListLoadTask loadTask;
    ProgressDialog progressDialog;
    Cursor cursor;
    
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.black_list_layout);
		initViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		loadBlockList();
	}
	
	final void loadBlockList(){
    	  loadTask = new BlackListLoadTask(this);
    	  loadTask.execute(new Object());
	}


    final void confirmDelete(BlackListEntry item) {
        // The "$name" placeholder in the string resource is replaced with the entry's name.
        String description = getString(R.string.pc_delete_block).replace("$name", item.name);
        new AlertDialogBuilder(this).setTitle(R.string.pc_net_list_website_delete)
        .setMessage(description)
        .setPositiveButton(R.string.label_ok, new BlackListDeleteConfirmListener(this, item))
        .setNegativeButton(R.string.label_cancel, null)
        .create().show();

    }
	private void initViews(){
		((TextView) findViewById(R.id.activity_name)).setText(R.string.pc_block_title);
		blockList = ((ListView) findViewById(R.id.list));
	    // The adapter starts with a null cursor, so the list shows nothing until data is loaded.
	    adapter = new BlackListAdapter(this, this, null);
	    blockList.setAdapter(this.adapter);
        ((ImageView) findViewById(R.id.parent_control_button)).setVisibility(View.INVISIBLE);
        listLayout = (LinearLayout) findViewById(R.id.list_layout);
	    
		emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);	 
		
		// Chinese locales get a localized tip image.
		if(CommonUtils.isChinaLocale()){
			((ImageView) findViewById(R.id.tip_image)).setImageResource(R.drawable.block_msg_ch);
		}
		
		addButton =(Button) findViewById(R.id.btn_add);
		addButton.setOnClickListener(new BlackListAddClickListener(this));
		
		
	}
	
	
	/**
	 * Each of the four options gets its own BlackListMenuClickListener. The dialog is stored in a
	 * field, so it stays reachable after this method returns.
	 */
	final void showAddDialog(){
		 AlertDialogBuilder builder = new AlertDialogBuilder(this);
		 View v = LayoutInflater.from(this).inflate(R.layout.black_list_add,null);
		 TextView callLogView = (TextView) v.findViewById(R.id.callLog);
	     TextView smsView = (TextView) v.findViewById(R.id.sms);
	     TextView contractView = (TextView) v.findViewById(R.id.contract);
	     TextView manualView = (TextView) v.findViewById(R.id.manual);
	     builder.setTitle(R.string.leble_add);

	     builder.setView(v);
	     
	     callLogView.setOnClickListener(new BlackListMenuClickListener(this));
	     smsView.setOnClickListener(new BlackListMenuClickListener(this));
	     contractView.setOnClickListener(new BlackListMenuClickListener(this));
	     manualView.setOnClickListener(new BlackListMenuClickListener(this));
	     dialog = builder.create();
	     dialog.show();
	}
	
}
