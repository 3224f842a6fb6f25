/*
 * Background loader for GetSmsRecords. doInBackground stores the result of loadSmsRecords in
 * activity.records. onPostExecute, on the UI thread, closes the activity's progress dialog. It
 * then either shows the list with a new SmsRecordAdapter and both buttons or, for a null or empty
 * result, only the no-SMS layout.
 */
package com.nq.familyguardian.contacts;

import android.os.AsyncTask;
import android.view.View;

class SmsLoadTask extends AsyncTask {

	// sms记录页面activity
	final GetSmsRecords activity;

	SmsLoadTask(GetSmsRecords activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object params[]) {
		// Written on the worker thread and read in onPostExecute; the value returned to
		// onPostExecute is just params.
		activity.records = activity.loadSmsRecords();// 获取本地sms记录
		return params;
	}

	@Override
	protected void onPostExecute(Object result) {
		// 关闭progressbar
		activity.progressDialog.dismiss();
		if (activity.records != null && activity.records.size() > 0) {// 如果存在sms记录
			activity.adapter = new SmsRecordAdapter(activity,
					activity.records);// 创建adapter
			// listview和按钮可见，显示无sms记录的layout消失
			activity.smsList.setVisibility(View.VISIBLE);
			activity.addButton.setVisibility(View.VISIBLE);
			activity.cancelButton.setVisibility(View.VISIBLE);
			activity.noSmsLayout.setVisibility(View.GONE);
			// smslist设置adapter
			activity.smsList.setAdapter(activity.adapter);
		} else {// 不存在sms记录
			activity.smsList.setVisibility(View.GONE);
			activity.addButton.setVisibility(View.GONE);
			activity.cancelButton.setVisibility(View.GONE);
			// 显示没有sms记录的layout
			activity.noSmsLayout.setVisibility(View.VISIBLE);
		}
		super.onPostExecute(result);
	}

}
