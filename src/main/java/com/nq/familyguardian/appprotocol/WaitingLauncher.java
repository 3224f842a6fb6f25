/*
 * Starts a command either in AppService in the background or in WaitingActivity in the foreground,
 * passing commandid, isBackground, clientScene and cleanvalue as intent extras. clientScene is
 * static, so a scene set by launchWithScene or launchSubscribe is also sent by later
 * launchUnsubscribe calls.
 */
package com.nq.familyguardian.appprotocol;

import android.content.Context;
import android.content.Intent;

import com.nq.familyguardian.payment.PaymentService;

public class WaitingLauncher {
    private static int clientScene = 101;

    /**
     * Keeps the existing shared config, since cleanvalue is false here.
     */
    public static void launchWithScene(int commandId, Context context, boolean isBackground,
            int scene) {
        WaitingLauncher.clientScene = scene;
        launchActivity(context, commandId, isBackground, false);
    }

    /**
     * Delivers a destroy extra to the running PaymentService action, then stops it; failures are
     * only printed.
     */
    public static void stopPaymentService(Context context) {
        if (PaymentService.currentAction != null) {
            try {
                Intent serviceIntent = new Intent(PaymentService.currentAction);
                serviceIntent.putExtra("destroy", true);
                context.startService(serviceIntent);
                context.stopService(serviceIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void launchActivity(Context context, int commandId, boolean isBackground,
            boolean cleanValue) {
        Intent intent = new Intent();
        intent.putExtra("commandid", commandId);
        intent.putExtra("isBackground", isBackground);
        intent.putExtra("clientScene", clientScene);
        intent.putExtra("cleanvalue", cleanValue);

        // Foreground launches stop the payment service first, then start the activity from the
        // given context.
        if (isBackground) {
            intent.setClass(context, AppService.class);
            context.startService(intent);
        } else {
            stopPaymentService(context.getApplicationContext());
            intent.setClass(context.getApplicationContext(), WaitingActivity.class);
            context.startActivity(intent);
        }
    }

    public static void launchUnsubscribe(Context context, boolean isBackground) {
        launchActivity(context, 10, isBackground, true);
    }

    public static void launchSubscribe(Context context, boolean isBackground, int scene) {
        WaitingLauncher.clientScene = scene;
        launchActivity(context, 9, isBackground, true);
    }
}
