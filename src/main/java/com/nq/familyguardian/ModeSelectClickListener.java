/*
 * Choice handler that copies the picked list position into the static FeedbackState.selectedMode.
 * Only positions 0 and 1 are stored. Any other value, such as a negative dialog button code,
 * leaves the mode unchanged.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class ModeSelectClickListener implements DialogInterface.OnClickListener
{
    final ParentControlActivity activity;

    ModeSelectClickListener(ParentControlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            case 0:
                FeedbackState.selectedMode = 0;
                break;
            case 1:
                FeedbackState.selectedMode = 1;
                break;
            default:
                break;
        }
    }
}
