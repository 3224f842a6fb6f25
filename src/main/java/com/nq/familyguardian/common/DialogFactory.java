/*
 * Creates AlertDialog builders with key listeners already attached, so dialogs behave the same
 * across callers. The non-cancelable builder pairs a back-consuming listener with
 * setCancelable(false), so neither the back key nor a touch outside closes the dialog.
 */
package com.nq.familyguardian.common;

import android.app.AlertDialog;
import android.content.Context;

public class DialogFactory {

    public static AlertDialog.Builder buildDialog(Context context) {
        return new AlertDialog.Builder(context).setOnKeyListener(new MenuKeyListener());
    }
    
    public static AlertDialog.Builder buildNonCancelableDialog(Context context) {
        return new AlertDialog.Builder(context).setOnKeyListener(new MenuBackKeyListener()).setCancelable(false);
    }
}
