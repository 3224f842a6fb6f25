/*
 * Background task that queries all blacklist rows, newest _id first, into the activity's cursor
 * field, with a progress dialog shown before and dismissed after. When done it hands the cursor to
 * the adapter and shows either the list or the empty layout depending on the row count.
 */
package com.nq.familyguardian.contacts;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.nq.familyguardian.db.HistoryProvider;

class BlackListLoadTask extends AsyncTask {
	final BlackListActivity activity;

	BlackListLoadTask(BlackListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Writes the shared activity.cursor on a worker thread; onPostExecute reads it on the UI
		// thread only after this returns.
		activity.cursor = activity.getContentResolver().query(
				HistoryProvider.contactsBlackUri, null, null, null, "_id DESC");
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		activity.progressDialog.dismiss();
		// An empty result shows the empty layout; the adapter takes the cursor either way.
		if (activity.cursor.getCount() > 0) {
			activity.adapter.changeCursor(activity.cursor);
			activity.emptyLayout.setVisibility(View.GONE);
			activity.listLayout.setVisibility(View.VISIBLE);
		} else {
			activity.adapter.changeCursor(activity.cursor);
			activity.emptyLayout.setVisibility(View.VISIBLE);
			activity.listLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Stored on the activity so onPostExecute can dismiss the same dialog.
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage("loading....");
		activity.progressDialog.setProgress(1);
		activity.progressDialog.show();
	}
}
