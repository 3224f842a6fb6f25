package com.nq.familyguardian.sitefilter;

import android.view.View;
import android.widget.AdapterView;

import com.nq.familyguardian.popup.ActionItem;
import com.nq.familyguardian.popup.QuickAction;

/**
 * Shows an edit and delete popup for a tapped row. position chooses the list, and 1 refreshes
 * blackAdapter on delete. p is the row index.
 */
class FilterItemClickListener implements AdapterView.OnItemClickListener {
    final SiteFilterList list;
    final ActionItem editAction;
    final int position;
    final ActionItem deleteAction;

    FilterItemClickListener(
            final SiteFilterList list, final ActionItem editAction,
            final int position, final ActionItem deleteAction) {
        this.list = list;
        this.editAction = editAction;
        this.position = position;
        this.deleteAction = deleteAction;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
        // A new popup is made for each tap and stored on the list, so the action listeners can
        // dismiss it.
        list.stopListener = new QuickAction(view);
        // The shared action items get new listeners bound to this row p on every tap.
        editAction.setListener(new PopupEditListener(this, p));
        deleteAction.setListener(new ShowRemoveDialogListener(this, p));

        list.stopListener.addItem(editAction);
        list.stopListener.addItem(deleteAction);

        list.stopListener.setAnimationMode(4);
        list.stopListener.setOnDismissListener(new PopupDismissListener(this));
        list.stopListener.show();
    }
}
