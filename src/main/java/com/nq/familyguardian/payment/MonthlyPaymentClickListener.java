/*
 * Click handler for one payment option. When the activity's next command is above 1, it records
 * the chosen item key in the activity's payment info and launches the waiting screen for that
 * command. It then finishes the activity if needFinish is set.
 */
package com.nq.familyguardian.payment;

import android.view.View;

import com.nq.familyguardian.appprotocol.ParamItem;
import com.nq.familyguardian.appprotocol.WaitingLauncher;

class MonthlyPaymentClickListener implements View.OnClickListener {
    final MonthlyPaymentActivity activity;
    final ParamItem payItem;

    MonthlyPaymentClickListener(MonthlyPaymentActivity activity, ParamItem payItem) {
        this.activity = activity;
        this.payItem = payItem;
    }

    @Override
    public void onClick(View v) {
        // A next command of 1 or less makes the click do nothing.
        if (activity.nextCommandYes > 1) {
            activity.paymentInfo.selectedItemKey = payItem.key;
            activity.paymentInfo.itemSelected = true;

            WaitingLauncher.launchWithScene(activity.nextCommandYes, activity, false, activity.clientScene);

            if (activity.needFinish) {
                activity.finish();
            }
        }
    }
}
