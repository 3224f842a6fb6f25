/*
 * Hosts the URL filter settings as three tabs. Each tab launches its own activity from an explicit
 * intent that carries a "Type" extra: TypeFilterListActivity with 0, then SiteFilterList with 1
 * for the block list and 2 for the allow list. onCreate sets the layout, runs setupTabs, sets the
 * title and selects the first tab. Each tab's label view comes from createTabIndicator.
 */
package com.nq.familyguardian.sitefilter;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.nq.familyguardian.R;

public class SiteFilterActivity extends TabActivity implements TabHost.OnTabChangeListener {
    private TabHost tabHost;

    /**
     * Overwritten on every createTabIndicator call, so after setupTabs this field and tabImage
     * point at the last tab's views.
     */
    private TextView tabLabel;

    private ImageView tabImage;

    private TabWidget tabWidget;

    private ImageView parentControlButton;

    private TextView titleView;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SiteFilterActivity.class);
        return intent;
    }

    /**
     * Inflates a new indicator on each call, with no parent. It sets the text from resId and the
     * background from drawabeId, then returns the view for setIndicator.
     */
    private View createTabIndicator(int drawabeId, int resId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tabIndicator = inflater.inflate(R.layout.pc_tab_indicator, null);
        tabLabel = (TextView) tabIndicator.findViewById(R.id.tab_label);
        tabImage = (ImageView) tabIndicator.findViewById(R.id.tab_image);
        tabLabel.setText(resId);
        tabImage.setBackgroundResource(drawabeId);

        return tabIndicator;
    }

    private void setupTabs() {
        tabHost = getTabHost();
        tabWidget = getTabWidget();

        Intent blackListIntent = new Intent();
        String clsName = SiteFilterList.class.getName();
        // SiteFilterList reads this key in onResume; a value of 1 opens it as the block list.
        blackListIntent.putExtra("Type", 1);
        blackListIntent.setClassName(this, clsName);

        Intent whiteListIntent = new Intent();
        clsName = SiteFilterList.class.getName();
        // Same activity class as the block list tab; only the Type value 2 differs, and it
        // switches the screen to the allow list.
        whiteListIntent.putExtra("Type", 2);
        whiteListIntent.setClassName(this, clsName);

        Intent websiteFilterListIntent = new Intent();
        clsName = TypeFilterListActivity.class.getName();
        websiteFilterListIntent.putExtra("Type", 0);
        websiteFilterListIntent.setClassName(this, clsName);

        // Tabs are added in this order, so index 0 is the category list, 1 the block list and 2
        // the allow list. Passing an intent to setContent makes the tab host start that activity
        // inside the tab.
        tabHost.addTab(tabHost.newTabSpec("siteFilterList").setIndicator(createTabIndicator(R.drawable.pc_url_filter, R.string.pc_tab_title_net)).setContent(
                websiteFilterListIntent));
        tabHost.addTab(tabHost.newTabSpec("blackList").setIndicator(createTabIndicator(R.drawable.pc_tab_black, R.string.pc_tab_title_blacklist)).setContent(
                blackListIntent));
        tabHost.addTab(tabHost.newTabSpec("whitelist").setIndicator(createTabIndicator(R.drawable.pc_tab_white, R.string.pc_tab_title_whitelist)).setContent(
                whiteListIntent));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pc_tab);

        titleView = (TextView) findViewById(R.id.activity_name);

        parentControlButton = (ImageView) findViewById(R.id.parent_control_button);
        parentControlButton.setVisibility(View.GONE);
        // setupTabs must run before setCurrentTab, which needs the tabHost field set and the tabs
        // present.
        setupTabs();

        titleView.setText(R.string.pc_website_block_url_filter_setting);
        // Opens on the category filter tab, the first one added.
        tabHost.setCurrentTab(0);
    }

    @Override
    public void onTabChanged(String tabId) {
    }
}
