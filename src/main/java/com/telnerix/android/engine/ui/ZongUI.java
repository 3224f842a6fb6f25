package com.telnerix.android.engine.ui;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Zong price choice: one radio button and one label per choice, paired by index; a click on
 * either reports the choice's index.
 */
public class ZongUI {
    public interface SelectionListener {
        void onSelected(Integer index);
    }

    final RadioButton[] radioButtons;
    final List<TextView> labels = new ArrayList<TextView>();
    private final SelectionListener selectionListener;

    public ZongUI(Context context, String[] choices, SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
        radioButtons = new RadioButton[choices.length];
        for (int i = 0; i < choices.length; i++) {
            radioButtons[i] = new RadioButton(context);
            radioButtons[i].setOnClickListener(new RadioButtonClickListener(this));
            TextView label = new TextView(context);
            label.setText(choices[i]);
            label.setOnClickListener(new TextViewClickListener(this));
            labels.add(label);
        }
    }

    SelectionListener getSelectionListener() {
        return selectionListener;
    }
}
