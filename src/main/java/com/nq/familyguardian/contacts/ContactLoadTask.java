/*
 * Loads the picker's contacts off the UI thread. onPreExecute shows a progress dialog, and
 * doInBackground calls activity.loadContacts. onPostExecute closes the dialog; when
 * activity.contactCursor has rows, it sorts them into contactItems, builds the ContactAdapter and
 * shows the list, buttons and quick search. Otherwise it shows only the no-contacts layout. The
 * value handed to onPostExecute is just the params array.
 */
package com.nq.familyguardian.contacts;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

/**
 * 加载联系人.
 */
class ContactLoadTask extends AsyncTask {

    // 黑名单中添加联系人
    final AddContractBySearchBar activity;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, both of which run on the UI thread,
     * before and after doInBackground.
     */
    private ProgressDialog progressDialog;

    ContactLoadTask(AddContractBySearchBar activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object params[]) {
        activity.loadContacts(); // 加载联系人
        return params;
    }

    @Override
    protected void onPostExecute(Object result) {
        progressDialog.dismiss();
        // A null cursor and a cursor with no rows both lead to the no-contacts branch.
        if (activity.contactCursor != null
                && activity.contactCursor.getCount() > 0) { // 联系人游标不为空且联系人游标计数大于0
            activity.contactItems = activity
                    .sortContacts(activity.contactCursor); // sortContacts()处理联系人游标
            // The activity serves as both the owner and the Context of the new adapter, which
            // replaces any earlier one.
            activity.contactAdapter = new ContactAdapter(activity, activity,
                    activity.contactItems); // 供相对应的联系人显示
            activity.noContactsLayout.setVisibility(View.GONE); // 没有联系人的layout消失
            activity.addButton.setVisibility(View.VISIBLE); // “添加到...”可见
            activity.cancelButton.setVisibility(View.VISIBLE); // “取消”可见
            activity.contactsList.setVisibility(View.VISIBLE); // 联系人列表可见
            activity.quickSearchView.setVisibility(View.VISIBLE); // 快速搜索可见
            activity.contactsList.setAdapter(activity.contactAdapter);
        } else { // 否则
            activity.noContactsLayout.setVisibility(View.VISIBLE); // 没有联系人的layout可见
            activity.contactsList.setVisibility(View.GONE); // 联系人列表消失
            // 隐藏
            activity.addButton.setVisibility(View.GONE);
            activity.cancelButton.setVisibility(View.GONE);
            activity.quickSearchView.setVisibility(View.GONE);
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("loading....");
        progressDialog.setProgress(1);
        progressDialog.show();
        super.onPreExecute();
    }

}
