/*
 * Screen for picking phone contacts to block. onCreate inflates the layout, wires the buttons,
 * list and letter index in initViews, then starts ContactLoadTask. loadContacts queries the
 * phone-number rows, and sortContacts turns a cursor into ContactEntry objects ordered by a
 * Chinese-locale Collator. Letters from the QuickSearchBar reach showLetter, which flashes the
 * letter and scrolls the list. existsInBlacklist is static, and AddManully also calls it to avoid
 * duplicate entries.
 */
package com.nq.familyguardian.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nq.familyguardian.R;
import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.monitor2.PhoneNumberHelper;
import com.nq.familyguardian.util.KeyInputListener;
import com.nq.familyguardian.util.QuickSearchBar;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

public class AddContractBySearchBar extends Activity {  

    Context context;
    ContentResolver resolver;
    ContactAdapter contactAdapter;
    Cursor contactCursor;
    LinearLayout noContactsLayout;
    ArrayList contactItems = new ArrayList();
    private Handler handler = new Handler();
    ListView contactsList;
    Button addButton;
    Button cancelButton;
    HashSet selectedPositions = new HashSet();
    View quickSearchView;

    private QuickSearchBar quickSearchBar;
    TextView charHintView;
    
    /**
     * Each listener is built once with a reference to this activity and attached to its view in
     * initViews.
     */
    private View.OnClickListener cancelClickListener = new CancelClickListener(this);

    private View.OnClickListener addClickListener = new AddContactClickListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new ContactItemClickListener(this);

    private KeyInputListener searchListener = new LetterKeyListener(this);

    /**
     * Hides the letter hint; showLetter posts it on handler to run after 500 ms.
     */
    private Runnable hideHintTask = new HideViewRunnable(this);

    /**
     * Reads every row, then closes the cursor in finally even if a read fails, so the cursor
     * cannot be read again afterwards. The rows are then sorted with a Locale.CHINA Collator
     * passed to CollatorComparator.
     */
    ArrayList sortContacts(Cursor cursor) {
        ArrayList contacts = new ArrayList();
        try {
            while (true) {
                if (!cursor.moveToNext())
                    break;
                // The columns read here are the ones requested in loadContacts' projection.
                ContactEntry entry = new ContactEntry();
                entry.number = cursor.getString(cursor
                        .getColumnIndex("data1"));
                entry.displayName = cursor.getString(cursor
                        .getColumnIndex("display_name"));
                entry.sortKey = cursor.getString(cursor
                        .getColumnIndex("sort_key"));
                contacts.add(entry);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(contacts, new CollatorComparator(this, collator));
        return contacts;
    }

    private void initViews() {
        this.addButton = ((Button) findViewById(R.id.btn_add));
        this.cancelButton = ((Button) findViewById(R.id.btn_cancel));
        this.contactsList = ((ListView) findViewById(R.id.lv_contacts));
        this.charHintView = ((TextView) findViewById(R.id.char_view));
        this.quickSearchBar = ((QuickSearchBar) findViewById(R.id.quick_search_bar));
        this.noContactsLayout = ((LinearLayout) findViewById(R.id.layout_no_contacts));
        // quickSearchView and quickSearchBar refer to the same view, one typed as QuickSearchBar
        // and one as a plain View.
        this.quickSearchView = findViewById(R.id.quick_search_bar);

        ((ImageView)findViewById(R.id.parent_control_button)).setVisibility(View.INVISIBLE);


        this.quickSearchBar.setLetterChangeListener(this.searchListener);
        this.cancelButton.setOnClickListener(cancelClickListener);
        // Add starts disabled and grey, and the list lets several rows be checked at once.
        this.addButton.setEnabled(false);
        addButton.setTextColor(getResources().getColor(R.color.lightgrey));
        this.addButton.setOnClickListener(this.addClickListener);
        this.contactsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        this.contactsList.setOnItemClickListener(this.itemClickListener);
        ((TextView)findViewById(R.id.activity_name)).setText(R.string.pc_add_from_contract);
    }

    /**
     * Shows the upper-cased letter in a hint view and scrolls the list to the adapter's position
     * for that letter.
     */
    void showLetter(Character letter) {
        int position = 0;
        Character ch = Character.valueOf(Character.toUpperCase(letter.charValue()));
        // Removing the pending hide before posting a new one restarts the 500 ms timer, so the
        // hint stays up while letters change quickly.
        this.handler.removeCallbacks(this.hideHintTask);
        this.charHintView.setText(ch.toString());
        this.charHintView.setVisibility(View.VISIBLE);
        this.handler.postDelayed(this.hideHintTask, 500L);
        // '#' jumps to the top of the list
        if (ch.charValue() != '#') {
            position = this.contactAdapter.findPositionForLetter(ch);
        }
        // A negative position leaves the list where it is.
        if (position >= 0)
            this.contactsList.setSelection(position);
    }
    
    /**
     * Returns true when the blacklist provider has any row whose number ends with what
     * PhoneNumberHelper.lastEightDigits returns. If a non-empty name is given, the row's name must
     * also equal it exactly. Both values go through DatabaseUtils.sqlEscapeString before entering
     * the selection. The cursor is closed in finally, which also runs after the returns inside
     * try.
     */
    public static boolean existsInBlacklist(Context context,String number,String name){
    	String selection=null;
    	if(name!=null&&!name.equals("")){
    		selection="name = "+DatabaseUtils.sqlEscapeString(name)+" AND number like "+DatabaseUtils.sqlEscapeString("%"+PhoneNumberHelper.lastEightDigits(number));	 
    	}else{
    		selection="number like "+DatabaseUtils.sqlEscapeString("%"+PhoneNumberHelper.lastEightDigits(number));	 
    	}
    	Cursor cursor=null;
    	try{
    	   cursor=context.getContentResolver().query(HistoryProvider.contactsBlackUri, null, selection, null, null);
    	   if(cursor!=null&&cursor.getCount()>0){
    	    	 return true;
    	   }else
    	    	return false;
    	}finally{
    		if(cursor!=null){
    			cursor.close();
    		}
    	}
    	
    	
    }
    
    /**
     * Queries the phone data rows only while contactCursor is null, so later calls keep the first
     * cursor.
     */
    final void loadContacts(){
    	if(contactCursor==null){
    		 String[] projection = { "_id", "data1", "display_name",
                     "sort_key" };
    		 contactCursor = this.getContentResolver().query(
                     ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.
        FEATURE_NO_TITLE);
        setContentView(R.layout.add_from_contract_layout);
        initViews();
        this.context = this;
        this.resolver = getContentResolver();
        // Contacts load on a background task once the views are wired.
        new ContactLoadTask(this).execute(contactCursor);
    }

}
