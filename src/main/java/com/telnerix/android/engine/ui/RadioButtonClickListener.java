package com.telnerix.android.engine.ui;

import android.view.View;
import android.widget.RadioButton;

/**
 * Index i matches each button's position in ui.radioButtons, so that array's order defines the
 * reported selection values.
 */
final class RadioButtonClickListener implements View.OnClickListener {

    private ZongUI ui;

    RadioButtonClickListener(ZongUI ui) {
        this.ui = ui;
    }

    // Unchecks every other radio button and reports the index of the clicked one
    @Override
    public final void onClick(final View v) {
        int i = 0;
        for (final RadioButton rb : this.ui.radioButtons) {
            if (rb != v) {
                rb.setChecked(false);
            } else {
                ui.getSelectionListener().onSelected(Integer.valueOf(i));
            }
            i++;
        }
    }
}
