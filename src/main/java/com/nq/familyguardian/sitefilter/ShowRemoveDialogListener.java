/*
 * Delete action of a row's popup. It builds a confirmation dialog on the list and wires OK to
 * ConfirmRemoveListener, which reads the row position kept here.
 */
package com.nq.familyguardian.sitefilter;

import android.view.View;

import com.nq.familyguardian.R;
import com.nq.familyguardian.util.AlertDialogBuilder;

class ShowRemoveDialogListener implements View.OnClickListener {
    final FilterItemClickListener itemClick;
    final int position;

    ShowRemoveDialogListener(
            final FilterItemClickListener itemClick, final int position) {
        this.itemClick = itemClick;
        this.position = position;
    }

    public void onClick(final View v) {

        // A new builder replaces any earlier one stored on the list each time the action is
        // tapped.
        itemClick.list.dialogBuilder = new AlertDialogBuilder(
                itemClick.list.context);
        itemClick.list.dialogBuilder.setTitle(R.string.pc_filter_remove_title);

        itemClick.list.dialogBuilder
                .setMessage(R.string.pc_filter_remove_message);

        // The confirm handler reads position and itemClick through this object, so it acts on the
        // row tapped when the popup opened.
        final ConfirmRemoveListener confirm = new ConfirmRemoveListener(this);
        itemClick.list.dialogBuilder.setPositiveButton(R.string.label_ok,
                confirm);
        itemClick.list.dialogBuilder.setNegativeButton(R.string.label_cancel,
                null);
        itemClick.list.dialogBuilder.create().show();
    }


}
