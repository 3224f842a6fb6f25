/*
 * Click handler for a payment option. When nextCommandYes is above 1, it saves the chosen item key
 * and launches that command, then finishes the activity if needFinish is set. In debug mode it
 * starts WaitingActivity directly for a result, passing the command id, a false isBackground, the
 * client scene and a false cleanvalue. Otherwise it goes through WaitingLauncher.
 */
package com.nq.familyguardian.payment;

import android.content.Intent;
import android.view.View;

import com.nq.familyguardian.appprotocol.ParamItem;
import com.nq.familyguardian.appprotocol.WaitingActivity;
import com.nq.familyguardian.appprotocol.WaitingLauncher;
import com.nq.familyguardian.common.ServerConfig;

class WaitingPaymentClickListener implements View.OnClickListener {
    final MonthlyPaymentActivity activity;
    final ParamItem payItem;

    WaitingPaymentClickListener(MonthlyPaymentActivity activity, ParamItem payItem) {
        this.activity = activity;
        this.payItem = payItem;
    }

    @Override
    public void onClick(View v) {
        // A next command of 1 or less leaves the click without effect, and the selection is not
        // changed.
        if (activity.nextCommandYes > 1) {
            activity.paymentInfo.selectedItemKey = payItem.key;
            activity.paymentInfo.itemSelected = true;

            if(ServerConfig.debugMode){
                Intent intent = new Intent(activity, WaitingActivity.class);
                intent.putExtra("commandid", activity.nextCommandYes);
                intent.putExtra("isBackground", false);
                intent.putExtra("clientScene", activity.clientScene);
                intent.putExtra("cleanvalue", false);
                // Request code 900 identifies this launch when the activity's result callback
                // runs.
                activity.startActivityForResult(intent, 900);
            } else {
                WaitingLauncher.launchWithScene(activity.nextCommandYes, activity, false, activity.clientScene);
            }

            if (activity.needFinish) {
                activity.finish();
            }
        }
    }
}
