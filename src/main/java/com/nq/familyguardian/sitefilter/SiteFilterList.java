/*
 * Edits one website list, either the block list or the allow list, chosen by the "Type" extra (1
 * or 2) that onResume reads. onResume also builds the matching adapter and takes its item list
 * into entries. addEntryFromInput handles a typed URL: it normalizes the URL and looks it up in
 * the database. A new URL is inserted and shown at the top; one already in the current list gets a
 * toast; one in the other list opens a dialog whose buttons go to separate listener classes. Row
 * taps go to FilterItemClickListener with update and delete actions, and showEditDialog opens a
 * prefilled editor for a row.
 */
package com.nq.familyguardian.sitefilter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nq.familyguardian.R;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.db.UrlCategoryDb;
import com.nq.familyguardian.db.WebsiteDbAdapter;
import com.nq.familyguardian.popup.ActionItem;
import com.nq.familyguardian.popup.QuickAction;
import com.nq.familyguardian.util.AlertDialogBuilder;
import com.nq.familyguardian.util.CustomAlertDialog;

import java.util.ArrayList;

public class SiteFilterList extends Activity {

    EditText inputEdit;

    QuickAction actionPopup;

    /**
     * Set when the object is constructed, so dialogs and toasts use this activity as their
     * context.
     */
    Context context = this;

    /**
     * 1 means the block list and 2 the allow list, set from the intent in onResume. The add path
     * treats any value other than 1 as the allow list.
     */
    private int filterType = 0;

    NetFilterAdapter blackAdapter;

    UrlFilterAdapter whiteAdapter;

    private ListView listView;

    private TextView toggleLabel;

    private LinearLayout toggleLayout;

    /**
     * Taken from the current adapter's getItems in onResume, so it is null until an adapter has
     * been built. addEntryFromInput and showEditDialog both index into it.
     */
    ArrayList entries = null;

    AlertDialogBuilder dialogBuilder;

    CustomAlertDialog editDialog;

    /**
     * Empty input is ignored. On the block list, a URL in no list (type 0) is inserted; one
     * already blocked (1) gives a toast and clears the input; one in the allow list (2) opens the
     * choice dialog. The allow-list branch mirrors this with types 1 and 2 swapped. Types outside
     * 0 to 2 have no effect.
     */
    final void addEntryFromInput() {
        String inputStr = inputEdit.getText().toString();
        if (!inputStr.equals("")) { // If user inputs some access items

            FilterListEntry listEntry = new FilterListEntry();

            // Normalize the URL in a consistent way

            listEntry.listName = WebsiteDbAdapter.getInstance(this).normalizeUrl(inputStr);
            // Items in URL table.
            int listStyle = WebsiteDbAdapter.getInstance(this).getWebsiteType(listEntry.listName, true);

            // Current list is black list
            if (filterType == 1) {

                // Item is in no list yet: add it to the black list
                if (listStyle == 0) {

                    // The input is normalized again for the insert, which gives the same text as
                    // listEntry.listName. A negative row id means the insert failed, and then
                    // neither the list nor the input changes.
                    long rowId = WebsiteDbAdapter.getInstance(this).insertListEntry(WebsiteDbAdapter.getInstance(this).normalizeUrl(inputStr), 1);

                    // Insert finished successful , row ID is available.
                    if (rowId >= 0) {
                        listEntry.id = rowId;
                        listEntry.listStyle = 1;
                        // Placed at index 0 so the newest entry shows first once the adapter
                        // redraws.
                        entries.add(0, listEntry);

                        blackAdapter.notifyDataSetChanged();

                        // Clear cache items of UrlCategory table to make the
                        // changes effective
                        UrlCategoryDb.getInstance(context).clearUrls();

                        // The input is cleared only after a successful insert, so a failed insert
                        // leaves the typed text in place.
                        inputEdit.setText("");
                    }

                }

                else if (listStyle == 2) {// Item already in white list, prompt update operation
                    showAlreadyInListDialog(listStyle);
                }

                else if (listStyle == 1) {
                    // Only if the item style is black, toast the possible
                    // cause
                    inputEdit.setText("");
                    Toast.makeText(context, getString(R.string.pc_already_in_blocklist), Toast.LENGTH_SHORT).show();
                }
            }
            else {
                if (listStyle == 0) {

                    long rowId = WebsiteDbAdapter.getInstance(this).insertListEntry(WebsiteDbAdapter.getInstance(this).normalizeUrl(inputStr), 0);

                    // Insert finished successful , row ID is available.
                    if (rowId >= 0) {
                        
                        listEntry.id = rowId;
                        listEntry.listStyle = 0;
                        entries.add(0, listEntry);

                        whiteAdapter.notifyDataSetChanged();

                        // Clear cache items of UrlCategory table to make the
                        // changes effective
                        UrlCategoryDb.getInstance(context).clearUrls();
                        inputEdit.setText("");
                    }
                }
                else if (listStyle == 1) {

                    // The URL is already in the block list while the user adds to the allow list,
                    // so the same choice dialog opens with style 1.
                    showAlreadyInListDialog(listStyle);
                }
                else if (listStyle == 2) {

                    inputEdit.setText("");
                    Toast.makeText(context, getString(R.string.pc_already_in_allowlist), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The message names the list that already holds the URL: 1 for the block list, anything else
     * for the allow list. The dialog only hands this activity and listStyle to the two button
     * listeners and changes no data itself.
     */
    private void showAlreadyInListDialog(int listStyle) {
        int messageContent = 0;
        if (listStyle == 1) {
            messageContent = R.string.pc_already_in_black;
        }
        else {
            messageContent = R.string.pc_already_in_white;
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setMessage(messageContent).setTitle(getString(R.string.app_name)).setNegativeButton(R.string.pc_keep_in_black, new AddAllowSiteListener(this, listStyle)).setPositiveButton(R.string.pc_keep_in_white,
                new AddBlockSiteListener(this, listStyle));

        CustomAlertDialog dialog = builder.create();
        dialog.show();
    }

    // Used for prompt dialog after add input item, show conflict dialog
    final void showConflictDialog(int listStyle, final String itemName, int position) {

        // Same prompt as showAlreadyInListDialog, but for editing an existing row: position names
        // the row and itemName the new text.
        int messageContent = 0;
        if (listStyle == 1) {
            messageContent = R.string.pc_already_in_black;
        }
        else {
            messageContent = R.string.pc_already_in_white;
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        // Both edit listeners also receive the row position and the new text, which the add-time
        // dialog does not pass.
        builder.setMessage(messageContent).setTitle(getString(R.string.app_name)).setNegativeButton(R.string.pc_keep_in_black, new AllowListEditListener(this, position, listStyle, itemName)).setPositiveButton(
                R.string.pc_keep_in_white, new BlockListEditListener(this, position, listStyle, itemName));

        CustomAlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds the update and delete actions with their titles and icons and passes them, with the
     * list style, to FilterItemClickListener. onResume calls this each time, so the earlier
     * listener is replaced.
     */
    private void setupItemClick(int listStyle) {
        final ActionItem updateItem = new ActionItem();
        updateItem.setTitle(getString(R.string.pc_net_list_website_update));
        updateItem.setIcon(getResources().getDrawable(R.drawable.pc_url_update));

        final ActionItem deleteItem = new ActionItem();
        deleteItem.setTitle(getString(R.string.pc_net_list_website_delete));
        deleteItem.setIcon(getResources().getDrawable(R.drawable.pc_url_delete));

        listView.setOnItemClickListener(new FilterItemClickListener(this, updateItem, listStyle, deleteItem));
    }

    /**
     * position must be a valid index into entries, because the editor is prefilled with that
     * entry's listName. The builder and dialog are kept in fields rather than locals, so the
     * activity can still reach them after this method returns.
     */
    public void showEditDialog(final int listStyle, int position) {
        this.dialogBuilder = new AlertDialogBuilder(context);

        LayoutInflater factory = LayoutInflater.from(this);
        final View view = factory.inflate(R.layout.pc_update_data, null);

        EditText editText = (EditText) view.findViewById(R.id.edit_data);
        editText.setText(((FilterListEntry) this.entries.get(position)).listName);
        editText.addTextChangedListener(new SiteInputWatcher(this));
        String title = null;

        if (listStyle == 1) {
            title = getString(R.string.pc_blacklist_update_title);
        }
        else {
            title = getString(R.string.pc_whitelist_update_title);
        }

        // The OK listener receives the edit box, the row position and the list style; Cancel gets
        // no listener.
        AddSiteDialogListener listener = new AddSiteDialogListener(this, editText, position, listStyle);

        dialogBuilder.setTitle(title);
        dialogBuilder.setView(view);
        dialogBuilder.setPositiveButton(R.string.label_ok, listener);
        dialogBuilder.setNegativeButton(R.string.label_cancel, null);

        this.editDialog = dialogBuilder.create();
        this.editDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pc_net_filter_list);

        listView = (ListView) findViewById(R.id.net_filter_listview);
        toggleLabel = (TextView) findViewById(R.id.pc_tv_black_allow);
        toggleLayout = (LinearLayout) findViewById(R.id.bt_black_allow);
        inputEdit = (EditText) findViewById(R.id.net_input_edittext);

        // The list this button acts on is decided later, when onResume sets filterType.
        toggleLayout.setOnClickListener(new AddSiteClickListener(this));
        listView.setDivider(null);
    }

    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        inputEdit = (EditText) findViewById(R.id.net_input_edittext);

        // getExtras returns null for an intent without extras, so this line depends on the
        // launching intent carrying them, as the tab intents in SiteFilterActivity do.
        filterType = getIntent().getExtras().getInt("Type");

        if (filterType == 1) {
            inputEdit.setHint(R.string.pc_text_ban_net_hint);
        }
        else if (filterType == 2) {
            inputEdit.setHint(R.string.pc_text_allow_net_hint);
        }

        setupItemClick(filterType);
        // A new adapter is built on every resume, so the list is reloaded whenever the tab comes
        // back. If building throws, the trace is printed and the previous adapter and entries stay
        // in place.
        try {

            if (filterType == 1) {
                // Only the block list sets the button text; the allow list keeps the text from the
                // layout.
                toggleLabel.setText(R.string.pc_button_ban);

                

                blackAdapter = new NetFilterAdapter(this, filterType);
                listView.setAdapter(blackAdapter);

                entries = blackAdapter.getItems();

                if (entries != null) {
                    Logger.logDebug("examplecorp", "111111111BALACK_LIST");
                }
            }
            if (filterType == 2) {
                whiteAdapter = new UrlFilterAdapter(this, filterType);
                listView.setAdapter(whiteAdapter);

                entries = whiteAdapter.getItems();
                if (entries != null) {
                    Logger.logDebug("examplecorp", "111111111WHITE_LIST");
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the quick-action popup, if actionPopup holds one, so it is not left showing after
        // the screen stops.
        if (actionPopup != null) {
            actionPopup.dismiss();
        }
    }

}
