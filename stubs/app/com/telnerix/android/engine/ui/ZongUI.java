package com.telnerix.android.engine.ui;

import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Zong carrier-billing SDK's price-choice screen: one radio button and one label
 * per choice, paired by index; a click on either reports the choice's index. Only the members the
 * app's click listeners use; nothing builds this screen and no selection listener can be set
 * (PaymentService's carrier charges are a stand-in too).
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
