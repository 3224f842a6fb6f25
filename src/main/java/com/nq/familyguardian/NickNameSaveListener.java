/*
 * Saves the child's nickname typed in a settings dialog, both to the on-screen label and to the
 * app settings, once it passes a length check.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

class NickNameSaveListener implements DialogInterface.OnClickListener {

    final EditText input;
    final ParentControlSetting settings;

    NickNameSaveListener(ParentControlSetting _settings, EditText _input) {
        settings = _settings;
        input = _input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!input.getText().toString().equals("")) {
            // The limit counts encoded bytes in the platform's default charset, not characters:
            // under UTF-8, 17 characters of three bytes each make 51 bytes and are rejected.
            if ((input.getText().toString().getBytes()).length >= 50) {
                Toast.makeText(
                        settings.context,
                        settings.getString(R.string.pc_set_nick_name_long), 1000).show();
            } else {
                String nickname = null;
                if (!TextUtils.isEmpty(input.getText())) {
                    nickname = input.getText().toString()
                            .trim();
                }

                // Text made only of spaces trims to empty, so neither the label nor the stored
                // nickname changes.
                if (!TextUtils.isEmpty(nickname)) {
                    settings.nickNameText.setText(nickname);
                    AppSettings.saveChildrenNickname(
                            settings.context, nickname);
                }

                settings.noop();
            }
        }
    }
}
