package com.nq.familyguardian.sitefilter;

import android.view.View;
import android.widget.AdapterView;

import com.nq.familyguardian.popup.ActionItem;
import com.nq.familyguardian.popup.QuickAction;

/**
 * Shows an edit and delete popup for a tapped row. listStyle chooses the list, and 1 refreshes
 * blackAdapter on delete. position is the row index.
 */
class FilterItemClickListener implements AdapterView.OnItemClickListener {
    final SiteFilterList list;
    final ActionItem editAction;
    final int listStyle;
    final ActionItem deleteAction;

    FilterItemClickListener(
            final SiteFilterList list, final ActionItem editAction,
            final int listStyle, final ActionItem deleteAction) {
        this.list = list;
        this.editAction = editAction;
        this.listStyle = listStyle;
        this.deleteAction = deleteAction;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A new popup is made for each tap and stored on the list, so the action listeners can
        // dismiss it.
        list.actionPopup = new QuickAction(view);
        // The shared action items get new listeners bound to this row position on every tap.
        editAction.setListener(new PopupEditListener(this, position));
        deleteAction.setListener(new ShowRemoveDialogListener(this, position));

        list.actionPopup.addItem(editAction);
        list.actionPopup.addItem(deleteAction);

        list.actionPopup.setAnimationMode(4);
        list.actionPopup.setOnDismissListener(new PopupDismissListener(this));
        list.actionPopup.show();
    }
}
