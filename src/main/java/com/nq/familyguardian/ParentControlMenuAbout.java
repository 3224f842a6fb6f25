/*
 * Shows the About screen: it sets the title, hides the shared parent-control button and fills the
 * about text from a format string.
 */
package com.nq.familyguardian;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class ParentControlMenuAbout extends Activity {
	private TextView titleText;
    private ImageView parentControlButton;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pc_menu_about);
        
        titleText = (TextView) findViewById(R.id.activity_name);
        titleText.setText(R.string.menu_about_title);
        
        parentControlButton = (ImageView) findViewById(R.id.parent_control_button);
        parentControlButton.setVisibility(View.GONE);
        
        TextView aboutView = (TextView) findViewById(R.id.about_tv);
        // pc_about_content is a format pattern whose placeholder takes the literal "12482". A
        // second format specifier in the string would throw MissingFormatArgumentException.
        aboutView.setText(String.format(getString(R.string.pc_about_content),
                "12482"));
    }
}
