/*
 * Shows a full-screen block notice whose text depends on the intent extra "type". onCreate and
 * onNewIntent both read "type", and "block_from" when the type is 2, into fields. onResume then
 * turns those fields into text through showBlockMessage, so a repeated launch updates the screen
 * already shown. Back presses are swallowed, and the close button gets a SiteBlockCloseListener.
 */
package com.nq.familyguardian.sitefilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nq.familyguardian.R;
import com.nq.familyguardian.common.CommonUtils;

public class SiteBlockActivity extends Activity {

    /**
     * Going by the messages in showBlockMessage: 0 browser, 1 website, 2 app, 3 SMS, 4 phone, 5
     * internet, 6 blacklist page. 0 is also the default when the extra is missing.
     */
    private int blockType = 0;

    /**
     * Read only for type 2. A value of 1 selects the schedule message and any other value the
     * plain app message; -1 means the extra was not given.
     */
    private int blockFrom = -1;

    private RelativeLayout closeButton;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context such as a service start this screen.
     * FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps it out of the recent apps list.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setClass(context, SiteBlockActivity.class);
        return intent;
    }

    private TextView messageView;

    private TextView titleView;

    /**
     * Calls CommonUtils.openBrowser only for types 0 and 1; for any other type it does nothing.
     */
    final void notifyBlocked() {
        if (blockType == 0 || blockType == 1) {
            CommonUtils.openBrowser(this, "");
        }
    }

    private void showBlockMessage(int type) {
        // The default app message is kept for type 2 unless blockFrom is 1.
        int msgId = R.string.pc_app_blocked;
        switch (type) {
        case 2:
            if (this.blockFrom == 0) {

            }
            else if (this.blockFrom == 1) {
                msgId = R.string.pc_app_blocked_from_schedule;
            }
            messageView.setText(msgId);
            break;
        case 1:
            messageView.setText(R.string.pc_website_be_banned);
            break;
        case 0:
            messageView.setText(R.string.pc_browser_be_banned);
            break;
        case 3:
            messageView.setText(R.string.pc_sms_block);
            break;
        case 4:
            messageView.setText(R.string.pc_phone_block);
            break;
        case 5:
            messageView.setText(R.string.pc_internet_block);
            break;
        case 6:
            messageView.setText(R.string.blacklist_page_msg);
            break;
        // A type outside 0 to 6 leaves whatever text the layout already shows.
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {

        // doing nothing here, swallow this event

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pc_website_be_banned);

        titleView = (TextView) findViewById(R.id.activity_name);
        titleView.setText(R.string.pc_title_caption);
        messageView = ((TextView) findViewById(R.id.netName));

        Intent intent = getIntent();

        blockType = intent.getIntExtra("type", 0);
        // For other types blockFrom stays -1; it is read only when the type is 2.
        if (blockType == 2) {
            this.blockFrom = intent.getIntExtra("block_from", -1);
        }

        ImageView parentControlButton = (ImageView) findViewById(R.id.parent_control_button);
        parentControlButton.setVisibility(View.GONE);

        this.closeButton = (RelativeLayout) findViewById(R.id.pc_button_close);
        closeButton.setOnClickListener(new SiteBlockCloseListener(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is not stored with setIntent, so getIntent keeps returning the first
        // intent; the values are read from the argument instead.
        super.onNewIntent(intent);

        // The type and, for app blocks, blockFrom are read again as in onCreate. The message is
        // then set by onResume, which runs after onNewIntent.
        blockType = intent.getIntExtra("type", 0);
        if (blockType == 2) {
            this.blockFrom = intent.getIntExtra("block_from", -1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on first start and after each onNewIntent, so the message follows the
        // latest type.
        showBlockMessage(blockType);
    }

}
