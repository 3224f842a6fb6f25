/*
 * Invisible launch point: it starts MainService and finishes within onCreate, so no content is
 * ever set and the activity leaves at once.
 */
package com.nq.familyguardian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.service.MainService;

public class EmptyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logInfo("test", "EmptyActivity onCreate!");
		// 启动MainServer
		startService(new Intent(this, MainService.class));

		finish();
	}

}
