/*
 * Shows website categories in an expandable list with a pinned header, split into two groups:
 * common first, malicious second. onCreate sets up the inflater, the context and the list view,
 * then calls initList. initList loads the categories through WebsiteEntry, sets a
 * FilterExpandableAdapter, and attaches the pinned header and the click listeners.
 */
package com.nq.familyguardian.sitefilter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.nq.familyguardian.R;
import com.nq.familyguardian.util.PinnedExpandableListView;

import java.util.ArrayList;

public class TypeFilterListActivity extends Activity {

    Context context;

    PinnedExpandableListView listView;

    FilterExpandableAdapter adapter;

    private LayoutInflater inflater;

    /**
     * Passed to ListGroup as they are, so a list stays null if loading throws before it is
     * assigned.
     */
    ArrayList maliciousCategories = null;

    ArrayList commonCategories = null;

    /**
     * maliciousCategories comes from loadSiteList and commonCategories from
     * loadSiteListExcludingSpecial. Exceptions are printed, and any list not yet loaded keeps its
     * previous value, which starts as null.
     */
    private ArrayList loadCategories() {
        try {
            this.maliciousCategories = WebsiteEntry.loadSiteList(this.context);
            this.commonCategories = WebsiteEntry.loadSiteListExcludingSpecial(this.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList groups = new ArrayList();

        ListGroup maliciousGroup = new ListGroup(getString(R.string.pc_malicious_category), this.maliciousCategories);

        // The common group is added first and the malicious one second, even though the malicious
        // group object is built first.
        groups.add(new ListGroup(getString(R.string.pc_common_category), this.commonCategories));
        groups.add(maliciousGroup);

        return groups;
    }

    private void bindListeners() {
        listView.setOnChildClickListener(new TypeFilterChildClickListener(this));
    }

    public void initList() {

        ArrayList groups = loadCategories();

        // The adapter receives the list view itself as well as the groups.
        adapter = new FilterExpandableAdapter(this, groups, listView);
        listView.setAdapter(adapter);

        // 1. Hide the default group indicator
        listView.setGroupIndicator(null);
        listView.getDivider();

        // 2. Add some layout to the pinned group view, in this case a
        // RelativeLayout
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.pc_expandable_list_group, null);
        // Inflated without a parent, the header loses any layout params from its XML, so width and
        // height are set here.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

        layout.setLayoutParams(params);

        // 3. Assign your special layout view for the pinned group item
        listView.setPinnedView(layout);

        // 4. Add touch listener on pinned group click
        listView.setOnPinnedClickListener(new CollapseGroupListener(this));

        // 5. Add some event handle listener
        bindListeners();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.pc_type_filter_list);

        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = this;

        listView = (PinnedExpandableListView) findViewById(R.id.net_filter_listview1);

        ListGroup high_maturity = null, medium_maturity = null;
        ArrayList groups = new ArrayList();

        high_maturity = new ListGroup("High Maturity", new ArrayList());
        medium_maturity = new ListGroup("Medium Maturity", new ArrayList());

        groups.add(high_maturity);
        groups.add(medium_maturity);
        // initList uses inflater, context and listView, so this call must stay after all three are
        // set above.
        initList();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
