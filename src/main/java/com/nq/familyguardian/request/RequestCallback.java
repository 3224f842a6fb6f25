package com.nq.familyguardian.request;

import android.content.ContentValues;

/**
 * Result of a request, delivered on the main thread.
 */
public interface RequestCallback {

	void onError(int errorCode);

	void onResult(int resultCode, ContentValues values);
}
