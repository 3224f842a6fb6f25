/*
 * Mirrors the allow-site handler for type 1. The input text is normalized and stored as a
 * list-style 0 row. It is placed at index 0 of the shared entries list and shown through
 * whiteAdapter. Any other type only clears the input field.
 */
package com.nq.familyguardian.sitefilter;

import android.content.DialogInterface;

import com.nq.familyguardian.db.UrlCategoryDb;
import com.nq.familyguardian.db.WebsiteDbAdapter;

class AddBlockSiteListener implements DialogInterface.OnClickListener {
    final SiteFilterList list;
    final int type;

    AddBlockSiteListener(SiteFilterList list, int type) {
        this.list = list;
        this.type = type;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (type == 1) {
            try {
                // if already exists, delete and add the new one to the top of
                // listView
                WebsiteDbAdapter dbAdapter = WebsiteDbAdapter.getInstance(list.context);
                FilterListEntry entry = new FilterListEntry();
                String siteName = list.inputEdit.getText().toString();
                // The adapter is fetched again with getInstance on the same context instead of
                // reusing dbAdapter.
                String normalUrl = WebsiteDbAdapter.getInstance(list.context).normalizeUrl(siteName);
                dbAdapter.deleteListByUrl(normalUrl);
                // Style 0 here, where the type 2 handler stores style 1; the returned row id is
                // kept on the entry so later edits and deletes can find it.
                long _id = dbAdapter.insertListEntry(normalUrl, 0);
                if (_id >= 0) {
                    entry.id = _id;
                    entry.listStyle = 0;
                    entry.listName = normalUrl;
                    // Index 0 puts the newest site first, matching the reverse order the list
                    // loaders produce.
                    list.entries.add(0, entry);
                    list.whiteAdapter.notifyDataSetChanged();
                    // clearUrls runs only once the insert has succeeded.
                    UrlCategoryDb.getInstance(list.context).clearUrls();
                    list.inputEdit.setText("");
                }
            } catch (Exception e) {
                // Failures are printed and swallowed, with no message shown to the user.
                e.printStackTrace();
            }
        }
        // Clears the field whatever type or outcome.
        list.inputEdit.setText("");
    }
}
