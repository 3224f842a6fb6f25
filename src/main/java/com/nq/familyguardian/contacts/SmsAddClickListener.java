/*
 * Handles both buttons of the SMS picker by view id. For add, it walks the selected positions of
 * activity.records, takes each BookRecord's address (getEdition) and name (getLanguage), and
 * reduces the address with PhoneNumberHelper.extractDigits. A lastEightDigits match against the
 * stored parent_number, other_number_one or other_number_two aborts the whole batch with a toast.
 * Numbers that existsInBlacklist does not report, and that were not queued earlier in the same
 * click, become insert operations on HistoryProvider.contactsBlackUri, applied together in one
 * applyBatch call. Cancel returns RESULT_CANCELED.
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
import com.nq.familyguardian.config.BookRecord;
import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.monitor2.PhoneNumberHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 添加黑名单监听
 */
class SmsAddClickListener implements View.OnClickListener {
    // 获取sms记录页面activity
    final GetSmsRecords activity;

    SmsAddClickListener(GetSmsRecords activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String number;
        String name;
        switch (view.getId()) {
            case R.id.add: // 添加黑名单
                ArrayList operations = new ArrayList();// 操作数组
                // Holds the lastEightDigits form of every number queued in this click; HashSet.add
                // returns false for a repeat.
                HashSet queued = new HashSet();
                String cleanNumber;
                for (Iterator iterator = activity.selectedPositions.iterator(); iterator.hasNext(); ) {
                    int position = ((Integer) iterator.next()).intValue();
                    number = ((BookRecord) activity.records.get(position)).getEdition();
                    // The name is whatever lookupContactName found and may be null; unlike the
                    // contact picker, there is no fallback to the number.
                    name = ((BookRecord) activity.records.get(position))
                            .getLanguage();
                    // The guarded numbers are read from preferences again for each selected
                    // position.
                    String parentNumber = AppSettings.getStringPref(activity.context,
                            "parent_number");
                    String otherNumberOne = AppSettings.getStringPref(activity.context,
                            "other_number_one");
                    String otherNumberTwo = AppSettings.getStringPref(activity.context,
                            "other_number_two");
                    cleanNumber = PhoneNumberHelper.extractDigits(number);
                    if (PhoneNumberHelper.lastEightDigits(parentNumber)
                            .equalsIgnoreCase(
                                    PhoneNumberHelper
                                            .lastEightDigits(cleanNumber))
                            || PhoneNumberHelper
                            .lastEightDigits(otherNumberOne)
                            .equalsIgnoreCase(
                                    PhoneNumberHelper
                                            .lastEightDigits(cleanNumber))
                            || PhoneNumberHelper
                            .lastEightDigits(otherNumberTwo)
                            .equalsIgnoreCase(
                                    PhoneNumberHelper
                                            .lastEightDigits(cleanNumber))) {
                        // Aborting here applies nothing, sets no result and leaves the page open,
                        // even if earlier positions were already queued.
                        Toast.makeText(activity.getApplicationContext(),
                                R.string.pc_contact_filter_parents_num,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Queued operations are applied only after the loop, so this check cannot see
                    // them; queued keeps a number selected twice from being queued twice.
                    if (!AddContractBySearchBar.existsInBlacklist(
                            activity.context, cleanNumber, name)
                            && queued.add(PhoneNumberHelper.lastEightDigits(cleanNumber))) {
                        // Because existsInBlacklist is checked first, only numbers not already
                        // blacklisted are recorded in queued; a later selection with the same
                        // lastEightDigits value is skipped.
                        ContentValues values = new ContentValues();
                        values.put("number", cleanNumber);
                        values.put("name", name);
                        LogFileUtil.writeLog(activity,
                                (new StringBuilder())
                                        .append("add one contractBlack number=")
                                        .append(cleanNumber).append(" name=")
                                        .append(name).toString());
                        // Operations are collected rather than inserted at once, so all rows reach
                        // the provider in one batch after every position has passed the
                        // parent-number check.
                        operations.add(ContentProviderOperation
                                .newInsert(HistoryProvider.contactsBlackUri)
                                .withValues(values).build());
                    }
                }

                try {
                    // The operations are applied in the order they were queued, under the
                    // authority string given here.
                    activity.getContentResolver().applyBatch(
                            "com.nq.familyguardian", operations);
                    Toast.makeText(activity, R.string.block_add_success,
                            Toast.LENGTH_SHORT).show();
                    // On either exception below, the activity stays open and no
                    // message is shown.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }

                break;

            case R.id.cancel: // 取消
                // Closes the page without reading the selection.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                break;
        }
    }
}
