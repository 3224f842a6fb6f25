/*
 * Handles the add and cancel buttons of the call-record picker. Add turns each selected record
 * into a blacklist insert of its name and digits-only number, skips entries already blacklisted,
 * and applies all inserts as one batch before finishing with RESULT_OK. If a selected number
 * matches the parent number or either of the two other numbers saved in settings, it shows a toast
 * and returns without adding anything. Cancel finishes with RESULT_CANCELED.
 */
package com.nq.familyguardian.contacts;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.R;
import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.config.ContactDetail;
import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.monitor2.PhoneNumberHelper;

import java.util.ArrayList;
import java.util.HashSet;

class CallRecordAddClickListener implements View.OnClickListener {

	final GetCallRecords records;

	CallRecordAddClickListener(GetCallRecords records) {
		this.records = records;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add:
				ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
				// Iterates a HashSet, so inserts do not follow list order.
				for (int position : (HashSet<Integer>) records.selectedPositions) {
					String phone = ((ContactDetail) records.records.get(position)).getBirthday();
					String name = ((ContactDetail) records.records.get(position)).getPhone();

					// The three saved numbers are read again for each selected record.
					String parentNumber = AppSettings.getStringPref(records.context, "parent_number");
					String otherNumberOne = AppSettings.getStringPref(records.context, "other_number_one");
					String otherNumberTwo = AppSettings.getStringPref(records.context, "other_number_two");

					String normalized_phone = PhoneNumberHelper.extractDigits(phone);

					// A match returns before applyBatch, so records queued earlier in the loop are
					// dropped too and the screen stays open.
					if (PhoneNumberHelper.lastEightDigits(otherNumberOne).equalsIgnoreCase(PhoneNumberHelper.lastEightDigits(normalized_phone))
							|| PhoneNumberHelper.lastEightDigits(otherNumberTwo).equalsIgnoreCase(PhoneNumberHelper.lastEightDigits(normalized_phone))
							|| PhoneNumberHelper.lastEightDigits(parentNumber).equalsIgnoreCase(PhoneNumberHelper.lastEightDigits(normalized_phone)
							)
							) {
						Toast.makeText(records.getApplicationContext(), R.string.pc_contact_filter_parents_num, Toast.LENGTH_SHORT).show();
						return;
					}

					// Duplicates are skipped silently; selecting only duplicates still applies an
					// empty batch and reports success.
					if (AddContractBySearchBar.existsInBlacklist(records.context, normalized_phone, name)) {
						continue;
					}
					ContentValues values = new ContentValues();
					values.put("name", name);
					values.put("number", normalized_phone);
					ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(HistoryProvider.contactsBlackUri).withValues(values);
					LogFileUtil.writeLog(records, "add one contractBlack " + "number=" + normalized_phone + " name=" + name);
					operations.add(builder.build());
				}

				try {
					// On RemoteException or OperationApplicationException the stack trace is
					// printed and the screen stays open with no toast.
					records.getContentResolver().applyBatch("com.nq.familyguardian", operations);
					Toast.makeText(records, R.string.block_add_success, Toast.LENGTH_SHORT).show();
					records.setResult(Activity.RESULT_OK);
					records.finish();
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
				break;

			case R.id.cancel:
				records.setResult(Activity.RESULT_CANCELED);
				records.finish();
				break;
		}

	}

}
