package com.telnerix.android.engine.ui;

import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Zong price choice: one radio button and one label per choice, paired by index; a click on
 * either reports the choice's index. Only the members its click listeners use: nothing in the app
 * builds this screen (PaymentService's carrier charges are a stand-in).
 */
public class ZongUI {
    public interface SelectionListener {
        void onSelected(Integer index);
    }

    RadioButton[] radioButtons;
    final List<TextView> labels = new ArrayList<TextView>();
    private SelectionListener selectionListener;

    SelectionListener getSelectionListener() {
        return selectionListener;
    }
}
