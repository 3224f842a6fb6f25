/*
 * Shows installed apps in an expandable list with a pinned group header, sorted into maturity
 * groups, for the app-blocking screen. onCreate puts up a progress dialog and sets an adapter over
 * five empty groups, so the list has its shape before any data arrives. Each onResume starts an
 * AppListLoadThread built with this activity, and an AppBlockHandler is built with it as well.
 * initViews replaces the adapter with groups that buildGroups makes from AppListManager, and
 * onDestroy closes the dialog and drops groupMap.
 */
package com.nq.familyguardian.sitefilter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nq.familyguardian.R;
import com.nq.familyguardian.util.PinnedExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppBlockListActivity extends Activity {
    Context context;
    PinnedExpandableListView listView;
    AppBlockListAdapter adapter;
    private TextView titleView;
    private ImageView parentControlButton;
    private final int MATURITY_HIGH_VALUE = 1;

    /**
     * Maps a rating key to the list of apps in that group. It starts as an empty map, so until a
     * load succeeds every lookup returns null.
     */
    Map groupMap = new HashMap<Integer, ArrayList>();

    private final int MATURITY_MEDIUM_VALUE = 0;

    private final int MATURITY_LOW_VALUE = 1;

    private final int MATURITY_UNKNOWN_VALUE = 2;

    private final int MATURITY_EVERYONE_VALUE = 3;

    private final int MESSAGE_VALUE = 4;

    /**
     * Built when the activity object is constructed, so it exists before onCreate and onResume
     * run.
     */
    Handler handler = new AppBlockHandler(this);

    private ProgressDialog progressDialog;

    /**
     * Explicit intent that names this class; the caller's context supplies the package.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AppBlockListActivity.class);
        return intent;
    }

    /**
     * Loads the classified apps and wraps them in five AppGroup objects. If loading throws, the
     * trace is printed and groupMap keeps its earlier contents, so with the initial empty map each
     * group gets a null list.
     */
    private ArrayList buildGroups() {
        AppListManager appManager = new AppListManager(context);
        try {
            this.groupMap = appManager.loadClassifiedApps();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList groups = new ArrayList();

        // Literal keys pick the groups: 3 feeds high, 2 medium, 1 low, 9 not rated and 0 everyone.
        // None of the MATURITY_ fields are used in these lookups.
        AppGroup app_high = new AppGroup(getString(R.string.pc_app_maturehigh), (ArrayList) this.groupMap.get(3));

        AppGroup app_medium = new AppGroup(getString(R.string.pc_app_maturemid), (ArrayList) this.groupMap.get(2));

        AppGroup app_low = new AppGroup(getString(R.string.pc_app_maturelow), (ArrayList) this.groupMap.get(1));

        AppGroup app_unkown = new AppGroup(getString(R.string.pc_app_unkown), (ArrayList) this.groupMap.get(9));

        AppGroup app_everyone = new AppGroup(getString(R.string.pc_app_everyone), (ArrayList) this.groupMap.get(0));

        // The add order here is the group order handed to the adapter: high, medium, low, not
        // rated, everyone.
        groups.add(app_high);
        groups.add(app_medium);
        groups.add(app_low);
        groups.add(app_unkown);
        groups.add(app_everyone);
        
        return groups;
    }

    private void bindListeners() {
        listView.setOnGroupClickListener(new GroupClickListener(this));

        listView.setOnChildClickListener(new ChildClickListener(this));
    }

    /**
     * Finds the list view again, builds the groups and sets a fresh adapter, so the empty groups
     * from onCreate are replaced rather than merged. It then sets up the pinned header and the
     * click listeners.
     */
    public void initViews() {
        listView = (PinnedExpandableListView) findViewById(R.id.app_filter_listview);
        ArrayList appGroups = buildGroups();

        adapter = new AppBlockListAdapter(this, context, appGroups);
        listView.setAdapter(adapter);

        // 1. Hide the default group indicator
        listView.setGroupIndicator(null);
        listView.getDivider();

        // 2. Add some layout to the pinned group view, in this case a
        // RelativeLayout
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.pc_browser_list_group, null);
        // The header is inflated with no parent, which drops any layout params from its XML, so
        // full width and content height are set here.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

        layout.setLayoutParams(params);

        // 3. Assign your special layout view for the pinned group item
        listView.setPinnedView(layout);

        // 4. Add touch listener on pinned group click
        listView.setOnPinnedClickListener(new GroupToggleClickListener(this));

        // 5. Add some event handle listener
        bindListeners();
    }

    /**
     * Shows an indeterminate dialog that the user can cancel. The reference is kept so
     * dismissProgress can close it.
     */
    public void showProgress(Activity activity, String text) {
        progressDialog = ProgressDialog.show(activity, null, text, true);
        progressDialog.setCancelable(true);
    }

    /**
     * Does nothing when no dialog has been created.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pc_app_type_filter_list);
        // Shown before any data is loaded; at the latest, onDestroy closes it through
        // dismissProgress.
        showProgress(this, getString(R.string.pc_app_block_message));

        // context must be set before the adapter below is built, because the adapter receives it.
        this.context = this;

        titleView = (TextView) findViewById(R.id.activity_name);
        titleView.setText(R.string.pc_application_intercept);

        parentControlButton = (ImageView) findViewById(R.id.parent_control_button);
        parentControlButton.setVisibility(View.GONE);

        listView = (PinnedExpandableListView) findViewById(R.id.app_filter_listview);
        listView.setGroupIndicator(null);
        AppGroup app_high = null, app_medium = null, app_low = null, app_unkown = null, app_everyone = null;
        ArrayList appGroups = new ArrayList();

        // Just add initial dummy data
        app_high = new AppGroup("High Maturity", new ArrayList());
        app_medium = new AppGroup("Medium Maturity", new ArrayList());
        app_low = new AppGroup("Low Maturity", new ArrayList());
        app_unkown = new AppGroup("Not Rated", new ArrayList());
        app_everyone = new AppGroup("EveryOne", new ArrayList());

        appGroups.add(app_high);
        appGroups.add(app_medium);
        appGroups.add(app_low);
        appGroups.add(app_unkown);
        appGroups.add(app_everyone);
        // This first adapter holds only empty groups.
        adapter = new AppBlockListAdapter(this, context, appGroups);

        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the dialog here keeps it from outliving the activity's window.
        dismissProgress();
        groupMap.clear();
        groupMap = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new loader starts on every resume, so the apps are loaded again each time the screen
        // comes back.
        new AppListLoadThread(this).start();
    }

}
