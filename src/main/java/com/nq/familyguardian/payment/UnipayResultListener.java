/*
 * Receives the payment SDK's result callback and turns it into a request code stored in
 * CommandRequester's shared state. It then either launches the waiting screen for command 15 or
 * shows a toast. Flag 1 stores 100, or 13 when the reason is 20, and launches. Flag 2 stores 14
 * and shows a failure toast. Flag 3 stores 0 and shows a cancellation toast.
 */
package com.nq.familyguardian.payment;

import android.widget.Toast;

import com.nq.familyguardian.R;
import com.nq.familyguardian.appprotocol.CommandRequester;
import com.nq.familyguardian.appprotocol.WaitingLauncher;
import com.nq.familyguardian.common.Logger;
import com.unicom.dcLoader.Utils;

public class UnipayResultListener implements Utils.UnipayPayResultListener {

    final MonthlyPaymentActivity activity;
    boolean autoConfirm;

    public UnipayResultListener(MonthlyPaymentActivity activity, boolean autoConfirm) {
        this.activity = activity;
        this.autoConfirm = autoConfirm;
    }

    @Override
    public void PayResult(String billingIndex, int flag, int reason, String extraInfo) {
        Logger.logDebug("PayResultListener", "paycode=" + billingIndex + ";flag=" + flag + ";flag2="
                + reason + ";error=" + extraInfo);

        // Any flag other than 1, 2 or 3 changes no state and shows nothing.
        switch (flag) {
            case 1: {
                int requestCode = 100;
                // Reason 20 reports an already existing subscription
                if (20 == reason) {
                    requestCode = 13;
                }
                // requestHelper is set before the launch below, so command 15 starts with the code
                // already in place.
                CommandRequester.getSharedState().requestHelper = requestCode;
                WaitingLauncher.launchWithScene(15,
                        activity, false, activity.clientScene);
                break;
            }

            case 2: {
                CommandRequester.getSharedState().requestHelper = 14;
                // With autoConfirm, a flag 2 result overwrites the 14 with 100 and launches like
                // flag 1, but without the reason-20 check.
                if (autoConfirm) {
                    CommandRequester.getSharedState().requestHelper = 100;
                    WaitingLauncher.launchWithScene(15,
                            activity, false, activity.clientScene);
                } else {
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.payment_request_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 3: {
                CommandRequester.getSharedState().requestHelper = 0;
                Toast.makeText(activity.getApplicationContext(),
                        R.string.general_operation_cancel, Toast.LENGTH_LONG).show();
                break;
            }
        }
    }

}
