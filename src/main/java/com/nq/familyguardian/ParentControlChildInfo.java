/*
 * Collects the child's nickname, the parent's phone number and an age band during parent-control
 * setup, keeping draft values in AppSettings temporary storage. onCreate fills the two inputs from
 * the saved drafts. onResume and afterTextChanged both enable the next button only when both
 * trimmed inputs are non-empty. The age band moves through the static ChildAgeSettings fields:
 * selectedAgeIndex holds a choice of 0 to 3, applyAgeLevel turns it into a label, appliedAgeBand
 * and a stored power-of-two value, and getAgeLevelIndex reads that value back to pre-check the
 * dialog and set the label.
 */
package com.nq.familyguardian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nq.familyguardian.util.AlertDialogBuilder;

public class ParentControlChildInfo extends Activity implements TextWatcher {

	/**
	 * Set to this activity in onCreate and used for settings reads, the age dialog and the toast.
	 */
	Context context;
	EditText childNameInput;
	EditText numberInput;
	private RelativeLayout customLayout;
    private ImageView parentControlButton;
    private TextView activityName;
    private TextView ageText;
    private RelativeLayout setAgeLayout;
    private Button nextButton;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pc_children_info);
        context=this;
        initViews();
		// The fields are filled from the temporary values once, when the screen is created, so
		// typed input is kept when the user leaves and comes back.
		childNameInput.setText(AppSettings.getTemporaryChildrenNickname(context));
		// The parent number draft is read by its raw key, so whatever writes it must use exactly
		// the same string.
		numberInput.setText(AppSettings.getStringValue(context, "temporary_parent_number"));
		// Puts the cursor after the restored text so typing appends to it; an empty draft has
		// length 0, which puts the cursor at the start.
		childNameInput.setSelection(childNameInput.getText().length());
		numberInput.setSelection(numberInput.getText().length());
        customLayout.setBackgroundResource(R.drawable.pc_custom_bg);
		// The shared title bar's parent-control button is hidden on this setup screen.
		parentControlButton.setVisibility(View.GONE);
		activityName.setText(R.string.pc_main_parent_control);
    }
	
	/**
	 * Builds an explicit intent with no flags or extras; ParentControlEmailVerify starts it from
	 * its next button.
	 */
	public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ParentControlChildInfo.class);
        return intent;
    }
	
	private void initViews(){
		customLayout=(RelativeLayout)findViewById(R.id.rl_custom);
		parentControlButton=(ImageView)findViewById(R.id.parent_control_button);
		activityName=(TextView)findViewById(R.id.activity_name);
        childNameInput=(EditText) findViewById(R.id.child_name);
        nextButton=(Button)findViewById(R.id.next);
        numberInput=(EditText)findViewById(R.id.num);
        setAgeLayout=(RelativeLayout)findViewById(R.id.set_age);
        ageText=(TextView)findViewById(R.id.age);
        // These listeners are attached before onCreate fills the fields, so each setText there
        // also runs afterTextChanged.
        childNameInput.addTextChangedListener(this);
        numberInput.addTextChangedListener(this);        
        // The age row and the next button each get their own ChildInfoClickListener, both built
        // with this activity.
        setAgeLayout.setOnClickListener(new ChildInfoClickListener(this));
        nextButton.setOnClickListener(new ChildInfoClickListener(this));
        // Only the name field gets an editor-action listener; the number field has none.
        childNameInput.setOnEditorActionListener(new EditorDoneListener(this));
	}
	/**
	 * Closes the screen when isParentControlFirst reports false. finish does not return early, so
	 * the age label and button updates below still run in that case. The age label is recomputed
	 * from the stored draft age on every resume.
	 */
	protected void onResume() {
		super.onResume();
		if(!AppSettings.isParentControlFirst(this)){
			finish();
		}
		refreshAgeLabel();
        String nickName=childNameInput.getText().toString().trim();
        String pNumber=numberInput.getText().toString().trim();
        // trim makes whitespace-only input count as empty; for example, a nickname of two spaces
        // keeps next disabled and white.
        if(TextUtils.isEmpty(nickName)||TextUtils.isEmpty(pNumber)){
        	nextButton.setTextColor(getResources().getColor(R.color.pc_white));
        	nextButton.setEnabled(false);
        }
        else{
        	nextButton.setTextColor(getResources().getColor(R.color.pc_black));
        	nextButton.setEnabled(true);
        }
	}
	
	/**
	 * Copies a dialog index of 0 to 3 into selectedAgeIndex. Any other value leaves selectedAgeIndex unchanged.
	 */
	public void setAgeLevel(int index) {
		switch (index) {
		case 0:
			ChildAgeSettings.selectedAgeIndex=0;
			break;
		case 1:
			ChildAgeSettings.selectedAgeIndex=1;
			break; 
		case 2:
			ChildAgeSettings.selectedAgeIndex=2;
			break;
		case 3:
			ChildAgeSettings.selectedAgeIndex=3;
			break;
		default:
			break;
		}
	}
	
	/**
	 * The pre-checked item comes from getAgeLevelIndex, which also resets selectedAgeIndex to the
	 * saved level. For example, with a saved age of 4, item 2 is checked and selectedAgeIndex
	 * becomes 2 before the dialog appears.
	 */
	final void showAgeDialog(){
		new AlertDialogBuilder(context).setTitle(R.string.pc_website_block_child_age).
		setSingleChoiceItems(R.array.select_dialog_age, getAgeLevelIndex(),new ChildInfoDialogChoiceListener(this))
		.setPositiveButton(R.string.label_ok, new ChildInfoDialogClickListener(this))
		.create().show();
	}
	
	/**
	 * Each level is stored as a distinct power of two: 0 is stored as 1, 1 as 2, 2 as 4 and 3 as
	 * 8. getAgeLevelIndex reads these back. Any other selectedAgeIndex shows the "none" label, sets appliedAgeBand
	 * to 4 and stores nothing.
	 */
	final void applyAgeLevel(){
		// Example: selectedAgeIndex 2 shows the young label, sets appliedAgeBand to 2 and saves 4.
		if(ChildAgeSettings.selectedAgeIndex==0){
   		ageText.setText(R.string.pc_website_block_age_children);   		
   		ChildAgeSettings.appliedAgeBand=0;
   		AppSettings.saveTemporaryChildrenAge(context, 1);
   	}
       else if(ChildAgeSettings.selectedAgeIndex==1){
    	   ageText.setText(R.string.pc_website_block_age_pre);
       	ChildAgeSettings.appliedAgeBand=1;
       	AppSettings.saveTemporaryChildrenAge(context, 2);
       }
       else if(ChildAgeSettings.selectedAgeIndex==2){
    	   ageText.setText(R.string.pc_website_block_age_young);
       	ChildAgeSettings.appliedAgeBand=2;
       	AppSettings.saveTemporaryChildrenAge(context, 4);
       }
       else if(ChildAgeSettings.selectedAgeIndex==3){
    	   ageText.setText(R.string.pc_website_block_age_teen);
       	ChildAgeSettings.appliedAgeBand=3;
       	AppSettings.saveTemporaryChildrenAge(context, 8);
       }
       else{
    	   ageText.setText(R.string.pc_children_safe_parent_tele_none);
           ChildAgeSettings.appliedAgeBand=4;
       }
	}
	
	/**
	 * Inverse of the mapping in applyAgeLevel, with a side effect: it also resets selectedAgeIndex to the
	 * saved level. An age that is unsaved or not one of 1, 2, 4 or 8 gives index 0 and leaves
	 * selectedAgeIndex as it was.
	 */
	private int getAgeLevelIndex(){
		// The draft age is the power-of-two value that applyAgeLevel writes.
		int age=AppSettings.getTemporaryChildrenAge(context);
		int index=0;
		switch(age){
		case 1:index=0;
		ChildAgeSettings.selectedAgeIndex=0;break;
		case 2:index=1;
		ChildAgeSettings.selectedAgeIndex=1;break;
		case 4:index=2;
		ChildAgeSettings.selectedAgeIndex=2;break;
		case 8:index=3;
		ChildAgeSettings.selectedAgeIndex=3;break;
		}
		return index;
	}
	
	/**
	 * getAgeLevelIndex only returns 0 to 3, so this never shows the none label; an age that
	 * matches no case shows the first, children, label.
	 */
	private void refreshAgeLabel(){
		int index=getAgeLevelIndex();		
		switch (index){
		case 0: ageText.setText(R.string.pc_website_block_age_children);break;
		case 1: ageText.setText(R.string.pc_website_block_age_pre);break;
		case 2: ageText.setText(R.string.pc_website_block_age_young);break;
		case 3: ageText.setText(R.string.pc_website_block_age_teen);break;
		}
	}
	
	/**
	 * Shows a long toast for a rejected phone number; the number check itself is not in this
	 * class.
	 */
	final void showWrongNumberToast(){
		Toast.makeText(context, getString(R.string.pc_number_wrong), Toast.LENGTH_LONG).show();
	}

	/**
	 * Required by TextWatcher; only afterTextChanged does any work.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	/**
	 * Both inputs share this watcher, so it ignores s and rechecks both fields on every edit. For
	 * example, typing a name while the number is still empty keeps next disabled.
	 */
	@Override
	public void afterTextChanged(Editable s) {
        String nickName=childNameInput.getText().toString().trim();
        String pNumber=numberInput.getText().toString().trim();
        if(TextUtils.isEmpty(nickName)||TextUtils.isEmpty(pNumber)){
        	nextButton.setTextColor(getResources().getColor(R.color.pc_white));
        	nextButton.setEnabled(false);
        }
        else{
        	nextButton.setTextColor(getResources().getColor(R.color.pc_black));
        	nextButton.setEnabled(true);
        }
	}

}
