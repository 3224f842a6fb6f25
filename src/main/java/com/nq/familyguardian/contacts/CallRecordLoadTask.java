/*
 * Loads call records on a worker thread into the screen's records field, then on the UI thread
 * dismisses the progress dialog and shows either the list with add and cancel buttons or the
 * no-calls layout.
 */
package com.nq.familyguardian.contacts;

import android.os.AsyncTask;
import android.view.View;

class CallRecordLoadTask extends AsyncTask {

	final GetCallRecords records;

	CallRecordLoadTask(GetCallRecords records) {
		super();
		this.records = records;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Runs off the UI thread; the list is read in onPostExecute only after this returns.
		this.records.records = this.records.loadCallRecords();
		return params;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		records.dismissProgressDialog();
		// A null or empty result hides the list and both buttons, so nothing can be added.
		if (records.records != null && records.records.size() > 0) {
			// A new adapter is built from the freshly loaded list on each run.
			CallRecordAdapter callAdapter = new CallRecordAdapter(this.records, records.records);
			records.callList.setVisibility(View.VISIBLE);
			records.addButton.setVisibility(View.VISIBLE);
			records.cancelButton.setVisibility(View.VISIBLE);
			records.noCallLayout.setVisibility(View.GONE);
			records.callList.setAdapter(callAdapter);
		} else {
			records.noCallLayout.setVisibility(View.VISIBLE);
			records.callList.setVisibility(View.GONE);
			records.cancelButton.setVisibility(View.GONE);
			records.addButton.setVisibility(View.GONE);
		}
	}
}
