/*
 * Handles a dialog button for an entry at a given row position. With type 1 it rewrites the row's
 * database entry to list style 0 under siteName and refreshes whiteAdapter. With any other type it
 * deletes the row by id and refreshes blackAdapter. Both paths clear the input field.
 */
package com.nq.familyguardian.sitefilter;

import android.content.DialogInterface;

import com.nq.familyguardian.db.WebsiteDbAdapter;

// type 1: move the entry to list style 0, otherwise delete it
class BlockListEditListener implements DialogInterface.OnClickListener {
    final SiteFilterList list;
    final int position;
    final int type;
    final String siteName;

    BlockListEditListener(SiteFilterList list, int position, int type, String siteName) {
        this.list = list;
        this.position = position;
        this.type = type;
        this.siteName = siteName;
    }

    public void onClick(DialogInterface dialog, int which) {
        WebsiteDbAdapter dbAdapter = WebsiteDbAdapter.getInstance(list.context);
        // The id is read first because both paths replace or remove the entry at position.
        long id = ((FilterListEntry) list.entries.get(position)).id;
        if (type == 1) {
            try {
                // Rows stored under siteName are deleted before this row's id is updated to that
                // name.
                dbAdapter.deleteListByUrl(siteName);
                if (dbAdapter.updateListEntry(id, siteName, 0)) {
                    FilterListEntry entry = new FilterListEntry();
                    entry.listName = siteName;
                    // The replacement holds only the name; its id is restored below, after
                    // notifyDataSetChanged.
                    list.entries.set(position, entry);
                    list.whiteAdapter.notifyDataSetChanged();
                    ((FilterListEntry) list.entries.get(position)).id = id;
                }
            } catch (Exception e) {
                // Failures are printed only, with no message shown and the list left as it was.
                e.printStackTrace();
            }
        } else {
            // The delete result is not checked before the list item is removed.
            dbAdapter.deleteListEntry(id);
            list.entries.remove(position);
            list.blackAdapter.notifyDataSetChanged();
        }
        // Runs on both paths.
        list.inputEdit.setText("");
    }
}
