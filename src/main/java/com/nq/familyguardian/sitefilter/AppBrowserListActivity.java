/*
 * Lists the installed browsers, or shows a message when there are none. onCreate wires up the
 * views and makes the activity its own item listener. Each onResume runs an AppLoadRunnable on a
 * new thread, and a BrowserUiHandler is built with the activity. showBrowsers fills the list from
 * groupMap under key 1.
 */
package com.nq.familyguardian.sitefilter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nq.familyguardian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppBrowserListActivity extends Activity implements AdapterView.OnItemClickListener {
    Context context;
    private AppListAdapter adapter;
    /**
     * Starts empty; showBrowsers reads only key LIST_TYPE_VALUE, which is 1.
     */
    Map groupMap = new HashMap<Integer, ArrayList>();
    private final int LIST_TYPE_VALUE = 1;

    private ProgressDialog progressDialog;

    private ListView listView;

    private TextView noBrowserView;

    private TextView titleView;

    private ImageView parentControlButton;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AppBrowserListActivity.class);
        return intent;
    }

    /**
     * Changes views, so under Android's rules it must be called on the UI thread.
     */
    public void showBrowsers() {
        // Key LIST_TYPE_VALUE holds the browser list. If the map has no such key, get returns
        // null and isEmpty throws. When the list is empty, no adapter is set and only the message
        // shows.
        if (((ArrayList) this.groupMap.get(LIST_TYPE_VALUE)).isEmpty()) {
            noBrowserView.setVisibility(View.VISIBLE);
        }
        else {
            adapter = new AppListAdapter(context, (ArrayList) this.groupMap.get(LIST_TYPE_VALUE), true);
            listView.setAdapter(adapter);
        }
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pc_browser_installed);
        titleView = (TextView) findViewById(R.id.activity_name);
        parentControlButton = (ImageView) findViewById(R.id.parent_control_button);
        titleView.setText(R.string.pc_browser_installed);
        context = this;
        parentControlButton.setVisibility(View.GONE);
        // no application installed.
        noBrowserView = (TextView) findViewById(R.id.none_browser);

        listView = (ListView) findViewById(R.id.listView);
        // onItemClick has an empty body, so tapping a browser row does nothing.
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog before the map is cleared and dropped.
        dismissProgress();
        groupMap.clear();
        groupMap = null;
    }

    Handler uiHandler = new BrowserUiHandler(this);

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a fresh load on a new thread, so the browser list is read again
        // whenever the screen returns.
        new Thread(new AppLoadRunnable(this)).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
