/*
 * Routes child-info clicks: the age button opens the age dialog, and Next checks the parent
 * number, saves the nickname and number as temporary values, then opens CopaActivity.
 */
package com.nq.familyguardian;

import android.view.View;

import com.nq.familyguardian.common.CommonUtils;

class ChildInfoClickListener implements View.OnClickListener {
    final ParentControlChildInfo info;

    ChildInfoClickListener(ParentControlChildInfo _info) {
        info = _info;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_age:
                info.showAgeDialog();
                break;
            case R.id.next:
                // The values stay temporary until CopaActivity's Agree commits them.
                String number = info.numberInput.getText().toString().trim();
                // An invalid number only shows a toast, so nothing is saved and the screen stays.
                if (!CommonUtils.isValidPhoneNumber(number)) {
                    info.showWrongNumberToast();
                    return;
                }
                AppSettings.saveTemporaryChildrenNickname(info.context,
                        info.childNameInput.getText().toString().trim());
                // Only the first parent number is set; the other two are saved as empty strings.
                AppSettings.saveTemporaryParentNumbers(info.context, number, "", "");
                info.startActivity(CopaActivity.createIntent(info.context));
                break;
        }
    }
}
