/*
 * Shows a two-page swipeable declaration and moves a pair of page dots to match the current page.
 * SlideLayout reports page changes through the RangeListener callbacks, and only onPageChanged
 * acts on them.
 */
package com.nq.familyguardian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.nq.familyguardian.util.RangeListener;
import com.nq.familyguardian.util.SlideLayout;

public class ParentControlEnterDeclare extends Activity implements RangeListener{

	private SlideLayout slideLayout = null;
	
	public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets callers without an activity context, such as a service or
        // receiver, start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, ParentControlEnterDeclare.class);
        return intent;
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pc_enter_declare_main);
        slideLayout = (SlideLayout) findViewById(R.id.enterDeclare);
        slideLayout.setPageScrollListener(this);
    }

	@Override
	public void onPageChanged(int oldPage, int newPage) {		
		ImageView firstDot = (ImageView) findViewById(R.id.point_1);
		ImageView secondDot = (ImageView) findViewById(R.id.point_2);
		
		if(newPage == 0) {
			firstDot.setImageResource(R.drawable.page_pointer_selected);
		}else if(newPage == 1) {
			secondDot.setImageResource(R.drawable.page_pointer_selected);
		}
		if(oldPage == 0) {
			firstDot.setImageResource(R.drawable.page_pointer_default);
		}else if(oldPage == 1) {
			secondDot.setImageResource(R.drawable.page_pointer_default);
		}
	}

	@Override
	public void onPageScrolled(int l, int t, int oldl, int oldt, int width) {
		
	}
}
