/*
 * Handles OK in the remove dialog. It takes the row position stored on ShowRemoveDialogListener
 * and deletes that row from the database by id. Only when the delete succeeds does it remove the
 * entry from the shared list and refresh the matching adapter. The action popup is dismissed in
 * every case.
 */
package com.nq.familyguardian.sitefilter;

import android.content.DialogInterface;

import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.db.WebsiteDbAdapter;

class ConfirmRemoveListener implements DialogInterface.OnClickListener {
    final ShowRemoveDialogListener showDialog;

    ConfirmRemoveListener(final ShowRemoveDialogListener showDialog) {
        this.showDialog = showDialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The name is read only for the warning log line.
        String siteName = ((FilterListEntry) showDialog.itemClick.list.entries.get(showDialog.position)).listName;
        Logger.logWarning("siteName == ", siteName);
        WebsiteDbAdapter dbAdapter = WebsiteDbAdapter
                .getInstance(showDialog.itemClick.list.context);
        // A false result from deleteListEntry leaves the entries list and adapters untouched.
        if (dbAdapter.deleteListEntry(((FilterListEntry) showDialog.itemClick.list.entries
                .get(showDialog.position)).id)) {
            // Removed after its id was read in the condition, so later rows shift up by one.
            showDialog.itemClick.list.entries.remove(showDialog.position);
            // List style 1 refreshes blackAdapter. Any other value refreshes whiteAdapter.
            if (showDialog.itemClick.listStyle == 1) {
                showDialog.itemClick.list.blackAdapter.notifyDataSetChanged();
            } else {
                showDialog.itemClick.list.whiteAdapter.notifyDataSetChanged();
            }
        }
        // The popup stays on the list and is dismissed here whether or not the delete worked.
        showDialog.itemClick.list.actionPopup.dismiss();
    }

}
