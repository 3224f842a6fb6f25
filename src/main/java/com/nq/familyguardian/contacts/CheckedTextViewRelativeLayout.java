/*
 * A RelativeLayout row that is Checkable by passing the checked state to its child CheckedTextView
 * with id checked_add, so a list in multiple-choice mode can check the row and the check mark
 * follows.
 */
package com.nq.familyguardian.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.nq.familyguardian.R;

public class CheckedTextViewRelativeLayout extends RelativeLayout implements
        Checkable {
    private CheckedTextView checkedView;

    public CheckedTextViewRelativeLayout(Context context) {
        super(context);
    }

    public CheckedTextViewRelativeLayout(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckedTextViewRelativeLayout(Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isChecked() {
        return this.checkedView.isChecked();
    }

    /**
     * The child is looked up only here, after inflation; isChecked, setChecked and toggle must not
     * be called before this.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.checkedView = ((CheckedTextView) findViewById(R.id.checked_add));
    }

    public void setChecked(boolean checked) {
        this.checkedView.setChecked(checked);
    }

    public void toggle() {
        this.checkedView.toggle();
    }
}
