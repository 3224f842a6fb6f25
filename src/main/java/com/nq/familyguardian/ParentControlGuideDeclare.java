/*
 * Runs a four-page feature guide on a SlideLayout. It highlights the thumbnail and animation view
 * of the current page and, on the last page, swaps the press area for a get-started button. The
 * isSecondStep and isThirdStep flags record whether page 1 or page 2 is current, and
 * onWindowFocusChanged reads them to decide whether the first page's animation view is shown. Get
 * started and each exit button lead to ParentControlActivity when its static initialized flag is
 * set. Otherwise they lead to account creation, which also logs an event and queues a command on
 * RequestManager.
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

import com.nq.familyguardian.common.PcLogger;
import com.nq.familyguardian.request.RequestManager;
import com.nq.familyguardian.util.RangeListener;
import com.nq.familyguardian.util.SlideLayout;

import java.util.ArrayList;

public class ParentControlGuideDeclare extends Activity implements View.OnClickListener,RangeListener{

	private Context context;
	
	private ImageView guideOneView;
	private ImageView guideTwoView;
	private ImageView guideThreeView;
	private ImageView guideFourView;
	
	private ImageView guideOneAnimView;
	private ImageView guideTwoAnimView;
	private ImageView guideThreeAnimView;
	
	private ImageView cancelOneView;
	private ImageView cancelTwoView;
	private ImageView cancelThreeView;
	private ImageView cancelFourView;
	private Button getStartedButton;
	
	/**
	 * isSecondStep is true only while page 1 is current and isThirdStep only while page 2 is.
	 * onPageChanged keeps at most one of them true and sets both to false on pages 0 and 3.
	 */
	private boolean isSecondStep = false;
	private boolean isThirdStep = false;
	
	private SlideLayout slideLayout = null;
	private RelativeLayout pressLayout;
	public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ParentControlGuideDeclare.class);
        return intent;
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pc_guide_declare);
        context = this;
        initViews();
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(isSecondStep || isThirdStep) {
			guideOneAnimView.setVisibility(View.GONE);
		}else {
			guideOneAnimView.setVisibility(View.GONE);
			guideOneAnimView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Get started and the four cancel views share this activity as their click listener and are
	 * told apart by id in onClick.
	 */
	private void initViews() {
		guideOneView = (ImageView) findViewById(R.id.guide_one);
		guideTwoView = (ImageView) findViewById(R.id.guide_two);
		guideThreeView = (ImageView) findViewById(R.id.guide_three);
		guideFourView = (ImageView) findViewById(R.id.guide_four);
		guideOneAnimView = (ImageView) findViewById(R.id.guide_one_anim);
		guideTwoAnimView = (ImageView) findViewById(R.id.guide_two_anim);
		guideThreeAnimView = (ImageView) findViewById(R.id.guide_three_anim);
		pressLayout = (RelativeLayout) findViewById(R.id.press_RL);
		
		getStartedButton = (Button) findViewById(R.id.get_started);
		cancelOneView = (ImageView) findViewById(R.id.cancel_one);
		cancelTwoView = (ImageView) findViewById(R.id.cancel_two);
		cancelThreeView = (ImageView) findViewById(R.id.cancel_three);
		cancelFourView = (ImageView) findViewById(R.id.cancel_four);
		slideLayout = (SlideLayout) findViewById(R.id.functionshowlayout);
		slideLayout.setPageScrollListener(this);
		getStartedButton.setOnClickListener(this);
		
		cancelOneView.setOnClickListener(this);
		cancelTwoView.setOnClickListener(this);
		cancelThreeView.setOnClickListener(this);
		cancelFourView.setOnClickListener(this);
		
	}
	
	/**
	 * Resets every page to the shared default look. onPageChanged must call this before it
	 * highlights the current page, or the highlight would be overwritten.
	 */
	private void showPressGuide() {
		guideOneView.setImageResource(R.drawable.pc_guide_four_press);
		guideTwoView.setImageResource(R.drawable.pc_guide_four_press);
		guideThreeView.setImageResource(R.drawable.pc_guide_four_press);
		guideOneAnimView.setVisibility(View.GONE);
		guideTwoAnimView.setVisibility(View.GONE);
		guideThreeAnimView.setVisibility(View.GONE);
		getStartedButton.setVisibility(View.GONE);
		pressLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageChanged(int oldPage, int newPage) {
		showPressGuide();
		// A page index outside 0 to 3 matches no case, so every page stays in the reset state from
		// showPressGuide and both flags keep their old values.
		switch(newPage) {
			case 0 :
				guideOneView.setImageResource(R.drawable.pc_guide_one_press);
				guideOneAnimView.setVisibility(View.VISIBLE);
				isSecondStep = false;
				isThirdStep = false;
				break;
			case 1 :
				guideTwoView.setImageResource(R.drawable.pc_guide_two_press);
				guideTwoAnimView.setVisibility(View.VISIBLE);
				isSecondStep = true;
				isThirdStep = false;
				break;
			case 2 :
				guideThreeView.setImageResource(R.drawable.pc_guide_three_press);
				guideThreeAnimView.setVisibility(View.VISIBLE);
				isSecondStep = false;
				isThirdStep = true;
				break;
			case 3 : 
				// The last page hides the press area and shows only the get-started button; the
				// fourth thumbnail is not changed here.
				getStartedButton.setVisibility(View.VISIBLE);
				pressLayout.setVisibility(View.GONE);
				isSecondStep = false;
				isThirdStep = false;
				break;
		}
	}

	@Override
	public void onPageScrolled(int l, int t, int oldl, int oldt, int width) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_started:
			// When ParentControlActivity is already initialized, this screen starts it and stays
			// open. Otherwise it goes to account creation, logs "1102", reports the guide as done
			// and closes.
			if(ParentControlActivity.initialized==true)
			{
		        startActivity(ParentControlActivity.createIntent(context));	
			}else
			{
		        startActivity(ParentsControlContactAccountCreate.createIntent(context));	
		        PcLogger.logSimple("1102");
		        reportGuideDone();
		        finish();
			}
	        break;
		case R.id.cancel_one:
			if(ParentControlActivity.initialized==true)
			{
		        startActivity(ParentControlActivity.createIntent(context));	
			}else
			{
		        startActivity(ParentsControlContactAccountCreate.createIntent(context));	
		        PcLogger.logSimple("1102");
		        reportGuideDone();
		        finish();
			}
	        break;
		case R.id.cancel_two:
			if(ParentControlActivity.initialized==true)
			{
		        startActivity(ParentControlActivity.createIntent(context));
			}else
			{
		        startActivity(ParentsControlContactAccountCreate.createIntent(context));
		        PcLogger.logSimple("1102");
		        reportGuideDone();
		        finish();
			}
	        break;
		case R.id.cancel_three:
			// Unlike the other exit buttons, this one also closes the guide when
			// ParentControlActivity is already initialized, because finish sits outside the if.
			if(ParentControlActivity.initialized==true)
			{
		        startActivity(ParentControlActivity.createIntent(context));
			}else
			{
		        startActivity(ParentsControlContactAccountCreate.createIntent(context));
		        PcLogger.logSimple("1102");
		        reportGuideDone();
			}
			finish();
	        break;
		case R.id.cancel_four:
			if(ParentControlActivity.initialized==true)
			{
		        startActivity(ParentControlActivity.createIntent(context));	
			}else{
		        startActivity(ParentsControlContactAccountCreate.createIntent(context));
		        PcLogger.logSimple("1102");
				reportGuideDone();
		        finish();
			}
	        break;
		}
	}
	
	/**
	 * Queues a one-element command list holding 16 on the shared RequestManager instance; this
	 * method itself makes no request.
	 */
	private void reportGuideDone() {
		RequestManager requestManager = RequestManager.getInstance(this);
		ArrayList<Integer> commands = new ArrayList<Integer>();
		commands.add(Integer.valueOf(16));
		requestManager.enqueueCommands(commands);
	}

}
