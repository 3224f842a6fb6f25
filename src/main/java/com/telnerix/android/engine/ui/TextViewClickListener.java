/*
 * Lets a tap on a text label select the radio button at the same index, keeping the choice
 * exclusive and passing that index to the UI's selection listener.
 */
package com.telnerix.android.engine.ui;

import android.view.View;
import android.widget.TextView;

final class TextViewClickListener implements View.OnClickListener {

    private ZongUI ui;

    TextViewClickListener(ZongUI ui) {
        this.ui = ui;
    }

    // Checks the radio button paired with the clicked label and unchecks the others
    @Override
    public final void onClick(View v) {
        int i = 0;
        for (TextView tv : this.ui.labels) {
            if (tv != v) {
                // Relies on radioButtons having an entry for each label at the same position.
                this.ui.radioButtons[i].setChecked(false);
            } else {
                this.ui.radioButtons[i].setChecked(true);

                ui.getSelectionListener().onSelected(Integer.valueOf(i));
            }
            i++;
        }
    }
}
