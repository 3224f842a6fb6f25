/*
 * Handles a dialog button for adding a site typed into the shared input field, but only when built
 * with type 2. The text is normalized through WebsiteDbAdapter and stored as a list-style 1 row.
 * The new entry goes to the top of the list's entries, shown through blackAdapter. Any other type
 * only clears the input.
 */
package com.nq.familyguardian.sitefilter;

import android.content.DialogInterface;

import com.nq.familyguardian.db.UrlCategoryDb;
import com.nq.familyguardian.db.WebsiteDbAdapter;

class AddAllowSiteListener implements DialogInterface.OnClickListener {
    final SiteFilterList list;
    final int type;

    AddAllowSiteListener(SiteFilterList list, int type) {
        this.list = list;
        this.type = type;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (type == 2) {
            try {
                WebsiteDbAdapter dbAdapter = WebsiteDbAdapter.getInstance(list.context);
                FilterListEntry entry = new FilterListEntry();
                String siteName = list.inputEdit.getText().toString();
                String normalUrl = dbAdapter.normalizeUrl(siteName);
                // The earlier row for this normalized URL is deleted before the insert, so
                // re-adding a site moves it to the top instead of listing it twice.
                dbAdapter.deleteListByUrl(normalUrl);
                long _id = dbAdapter.insertListEntry(normalUrl, 1);
                // A negative id from insertListEntry counts as failure, and then the in-memory
                // list and adapter are left unchanged.
                if (_id >= 0) {
                    entry.id = _id;
                    entry.listStyle = 1;
                    entry.listName = normalUrl;
                    list.entries.add(0, entry);
                    list.blackAdapter.notifyDataSetChanged();
                    // clearUrls runs only after a successful insert.
                    UrlCategoryDb.getInstance(list.context).clearUrls();
                    list.inputEdit.setText("");
                }
            } catch (Exception e) {
                // Any exception is printed and swallowed, and the input is still cleared below.
                e.printStackTrace();
            }
        }
        // Runs for every type and outcome, so the field is always empty after the dialog button.
        list.inputEdit.setText("");
    }
}
