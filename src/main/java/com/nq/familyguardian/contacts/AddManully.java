/*
 * Form for adding one blacklist entry by hand. The save button is enabled only while the number
 * field has text, tracked through this activity's own TextWatcher callbacks. saveContact validates
 * the trimmed number and refuses numbers that match the parent and other numbers stored in
 * AppSettings. It then checks for an existing entry with AddContractBySearchBar.existsInBlacklist;
 * if there is none, it inserts a row through HistoryProvider and logs it with LogFileUtil. The
 * activity finishes with a result code that tells the caller whether a row was inserted.
 */
package com.nq.familyguardian.contacts;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.R;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.monitor2.PhoneNumberHelper;

public class AddManully extends Activity implements TextWatcher{
    private Context context;
    private EditText nameInput;
    EditText numberInput;
    private Button saveButton;
    private Button cancelButton;

    /**
     * Save starts disabled; onTextChanged switches it on once the number field has text.
     */
    private void initViews() {
    	((TextView)findViewById(R.id.activity_name)).setText(R.string.pc_input_title);
        this.saveButton = ((Button) findViewById(R.id.btn_save));
        this.cancelButton = ((Button) findViewById(R.id.btn_cancle));
        this.nameInput = ((EditText) findViewById(R.id.name));
        this.numberInput = ((EditText) findViewById(R.id.number));
        this.saveButton.setEnabled(false);
        saveButton.setTextColor(getResources().getColor(R.color.lightgrey));
        ((ImageView)findViewById(R.id.parent_control_button)).setVisibility(View.INVISIBLE);

        this.numberInput
        .setOnEditorActionListener(new ManualEditorActionListener(this));
        this.saveButton
                .setOnClickListener(new ManualConfirmClickListener(this));
        this.cancelButton
                .setOnClickListener(new ManualCancelClickListener(this));
        this.numberInput.addTextChangedListener(this);
    }

    /**
     * Checks run in order. An empty number returns silently, and an invalid dial string shows an
     * error but keeps the inputs. A match with any of the three stored numbers shows a message and
     * clears both fields. Only after all that is the blacklist checked.
     */
    final void saveContact() {
        String contactName = this.nameInput.getText().toString().trim();
        String contactNumber = this.numberInput.getText().toString().trim();
        String parentNumber = AppSettings.getStringPref(context, "parent_number");
        String otherNumberOne = AppSettings.getStringPref(context, "other_number_one");
        String otherNumberTwo = AppSettings.getStringPref(context, "other_number_two");
        if (contactNumber.length() == 0)
            return;
        if (!CommonUtils.isValidDialString(contactNumber))
            Toast.makeText(AddManully.this, R.string.pc_number_wrong,
                    Toast.LENGTH_SHORT).show();
        else {
            // Numbers are compared by their last eight digits, ignoring case, so two numbers
            // sharing that suffix count as the same.
            if (PhoneNumberHelper.lastEightDigits(parentNumber)
                    .equalsIgnoreCase(PhoneNumberHelper
                            .lastEightDigits(contactNumber))) {
                Toast.makeText(this,
                        R.string.pc_contact_filter_parents_num,
                        Toast.LENGTH_SHORT).show();
                this.nameInput.setText("");
                this.numberInput.setText("");
                return;

            }
            if (PhoneNumberHelper.lastEightDigits(otherNumberOne)
                    .equalsIgnoreCase(PhoneNumberHelper
                            .lastEightDigits(contactNumber))) {
                Toast.makeText(this,
                        R.string.pc_contact_filter_parents_num,
                        Toast.LENGTH_SHORT).show();
                this.nameInput.setText("");
                this.numberInput.setText("");
                return;

            }
            if (PhoneNumberHelper.lastEightDigits(otherNumberTwo)
                    .equalsIgnoreCase(PhoneNumberHelper
                            .lastEightDigits(contactNumber))) {
                Toast.makeText(this,
                        R.string.pc_contact_filter_parents_num,
                        Toast.LENGTH_SHORT).show();
                this.nameInput.setText("");
                this.numberInput.setText("");
                return;

            }

            // The name takes part in the duplicate check only when it is non-empty.
            if (!AddContractBySearchBar.existsInBlacklist(context,contactNumber,contactName)) {
                ContentValues values = new ContentValues();
                values
                        .put("name", contactName);
                values.put(
                        "number", contactNumber);
                getContentResolver().insert(
                        HistoryProvider.contactsBlackUri,
                        values);
                // The new number and name are appended to the day's log file.
                LogFileUtil.writeLog(this,
                        "add one contractBlack number=" + contactNumber
                                + " name=" + contactName);
                Toast.makeText(this, R.string.block_add_success,
                        Toast.LENGTH_SHORT).show();
                this.setResult(Activity.RESULT_OK);
                finish();
            }else{
                // An existing entry gets the same success toast, but the caller receives
                // RESULT_CANCELED instead of RESULT_OK.
                Toast.makeText(this, R.string.block_add_success,
                        Toast.LENGTH_SHORT).show();
                this.setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * Unused TextWatcher callbacks; only onTextChanged acts.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
            int count, int after) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.
        FEATURE_NO_TITLE);
        // context is set before initViews and before any listener can reach saveContact, which
        // reads preferences through it.
        this.context = this;
        setContentView(R.layout.add_by_manully);
        initViews();
    }

    /**
     * Reads the field itself rather than s. Save is greyed out and disabled when the field is
     * empty, and darkened and enabled otherwise. Whitespace-only text still enables it;
     * saveContact then returns on the trimmed empty string.
     */
    @Override
    public void onTextChanged(CharSequence s, int start,
            int before, int count) {
        if (TextUtils.isEmpty(this.numberInput.getText().toString())){
            this.saveButton.setTextColor(getResources().getColor(R.color.lightgrey));
            saveButton.setEnabled(false);
        }else{
            this.saveButton.setTextColor(getResources().getColor(R.color.darkgray));
            saveButton.setEnabled(true);
        }
    }
}
