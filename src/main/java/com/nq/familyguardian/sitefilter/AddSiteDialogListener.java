/*
 * Handles OK in the edit-site dialog. It validates the typed name and normalizes it. It then asks
 * WebsiteDbAdapter which list already holds the name, and acts by that answer. Type 1 edits a
 * style-1 row refreshed through blackAdapter, and any other type edits a style-0 row refreshed
 * through whiteAdapter. A name already in the other list opens the conflict dialog, and a name
 * already in the same list shows a toast.
 */
package com.nq.familyguardian.sitefilter;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.nq.familyguardian.R;
import com.nq.familyguardian.db.WebsiteDbAdapter;

class AddSiteDialogListener implements DialogInterface.OnClickListener {
    final SiteFilterList list;
    final EditText input;
    final int position;
    final int type;

    AddSiteDialogListener(SiteFilterList list, EditText input, int position, int type) {
        this.list = list;
        this.input = input;
        this.position = position;
        this.type = type;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Trimmed once here, so the later trim calls and the isEmpty test see the same text.
        String siteName = input.getText().toString().trim();
        if (TextUtils.isEmpty(siteName.trim()) || siteName.trim().contains(" ")) {
            Toast.makeText(list.context, R.string. pc_text_null, Toast.LENGTH_SHORT).show();
        } else {
            // The activity itself is passed as the context here, where other handlers pass
            // list.context.
            WebsiteDbAdapter dbAdapter = WebsiteDbAdapter.getInstance(list);
            // get normal url
            String normalSiteName = dbAdapter.normalizeUrl(siteName);
            // query if it exists in the list
            int website_type = dbAdapter.getWebsiteType(normalSiteName, true);
            // The id is saved before the row is replaced, because the fresh FilterListEntry starts
            // with id 0 and gets this id back after the adapter refresh.
            long id = ((FilterListEntry) list.entries.get(position)).id;
            if (!TextUtils.isEmpty(siteName)) {
                // website_type is read as 0 for not in any list, 1 for block list, and 2 for allow
                // list, as the toasts show; any other value does nothing.
                if (type == 1) {
                    if (website_type == 0) {
                        // The in-memory row changes only when updateListEntry reports success.
                        if (dbAdapter.updateListEntry(((FilterListEntry) list.entries.get(position)).id, normalSiteName, 1)) {
                            FilterListEntry entry = new FilterListEntry();
                            entry.listName = normalSiteName;
                            // Only listName is set on the replacement, so its listStyle keeps the
                            // default 0.
                            list.entries.set(position, entry);
                            list.blackAdapter.notifyDataSetChanged();
                            ((FilterListEntry) list.entries.get(position)).id = id;
                        }
                    } else if(website_type == 2){
                        // The conflict dialog gets the type code, normalized name and row position
                        // so it can move the entry itself.
                        list.showConflictDialog(website_type, normalSiteName, position);
                    } else if(website_type == 1){
                    	Toast.makeText(list.context, list.getString(R.string.pc_already_in_blocklist), Toast.LENGTH_SHORT).show();
                    }
                }else{
                	
                	if (website_type == 0) {
                        // Same update as the type 1 branch, but with list style 0.
                        if (dbAdapter.updateListEntry(((FilterListEntry) list.entries.get(position)).id, normalSiteName, 0)) {
                            FilterListEntry entry = new FilterListEntry();
                            entry.listName = normalSiteName;
                            list.entries.set(position, entry);
                            list.whiteAdapter.notifyDataSetChanged();
                            ((FilterListEntry) list.entries.get(position)).id = id;
                        }
                    } else if(website_type == 1){
                        // For a style-0 edit, a name found in the block list (1) is the conflict
                        // case.
                        list.showConflictDialog(website_type, normalSiteName, position);
                    } else if(website_type == 2){
                    	Toast.makeText(list.context, list.getString(R.string.pc_already_in_allowlist), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            ((InputMethodManager) list.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }
}
