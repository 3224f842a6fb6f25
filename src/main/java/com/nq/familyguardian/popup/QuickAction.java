/*
 * Builds a focusable PopupWindow around a horizontal LinearLayout. addItem appends one TextView
 * button per ActionItem, show drops the popup below the anchor view, and dismiss closes it.
 * Because the window is focusable and has a background, it takes key events while open, and a back
 * press closes it.
 */
package com.nq.familyguardian.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup shown under the tapped row, with one button (icon above title) per added ActionItem. A
 * button click runs that item's listener; the listeners dismiss the popup themselves.
 */
public class QuickAction {
	private final View anchor;
	private final LinearLayout track;
	private final PopupWindow window;

	public QuickAction(View anchor) {
		this.anchor = anchor;
		track = new LinearLayout(anchor.getContext());
		track.setOrientation(LinearLayout.HORIZONTAL);
		track.setBackgroundColor(0xEE303030);
		window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup dismiss it.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
	}

	public void addItem(ActionItem item) {
		TextView button = new TextView(anchor.getContext());
		button.setText(item.getTitle());
		button.setTextColor(Color.WHITE);
		button.setGravity(Gravity.CENTER);
		// Padding is in raw pixels, so the buttons look smaller on denser screens.
		button.setPadding(24, 12, 24, 12);
		// The icon goes in the top slot, which places it above the title. A null icon leaves only
		// the text.
		button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
		// The item's listener receives the button as its view. The popup is not dismissed here.
		button.setOnClickListener(item.getListener());
		track.addView(button);
	}

	/** Callers always pass 4; the popup opens with the platform dialog animation. */
	public void setAnimationMode(int mode) {
		window.setAnimationStyle(android.R.style.Animation_Dialog);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		window.setOnDismissListener(listener);
	}

	public void show() {
		// Shows the popup below the anchor, aligned with its left edge.
		window.showAsDropDown(anchor);
	}

	/** Safe to call when the popup is already closed. */
	public void dismiss() {
		if (window.isShowing()) {
			window.dismiss();
		}
	}
}
