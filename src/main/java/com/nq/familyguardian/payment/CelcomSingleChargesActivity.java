/*
 * Shows the payment prompt from the launch intent as HTML in a white WebView inside a
 * non-cancelable dialog, so the user must answer through it. The agree button hands control to
 * CelcomSingleChargesDialogListener and the cancel button to CancelClickListener. Binding a
 * service does nothing here.
 */
package com.nq.familyguardian.payment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.webkit.WebView;

import com.nq.familyguardian.R;
import com.nq.familyguardian.common.DialogFactory;

/**
 * Shows the Celcom single-charge prompt in a dialog.
 */
public class CelcomSingleChargesActivity extends PaymentActivity {

    @Override
    protected void onServiceBound(IBinder service) {
    }

    @Override
    protected void startPayment(Intent intent) {
        String paymentPrompt = intent.getStringExtra("PaymentPrompt");
        WebView celcomMessage = new WebView(getApplicationContext());
        celcomMessage.getSettings().setDefaultTextEncodingName("utf-8");
        celcomMessage.setBackgroundColor(Color.WHITE);
        // The prompt is inserted into the HTML as is, with black text for the white background. A
        // missing extra makes String.format print "null".
        celcomMessage.loadDataWithBaseURL(null, String.format("<div style=\"color: #000000\">%s</div>", paymentPrompt),"text/html", "utf-8", null);
        
        // Non-cancelable, so back or an outside touch cannot dismiss it without a choice.
        AlertDialog.Builder builder = DialogFactory.buildNonCancelableDialog(this);
        
        builder.setView(celcomMessage);
        builder.setPositiveButton(R.string.label_agree, new CelcomSingleChargesDialogListener(this));
        builder.setNegativeButton(getString(R.string.label_cancel), new CancelClickListener(this));
        builder.show();
    }

}
