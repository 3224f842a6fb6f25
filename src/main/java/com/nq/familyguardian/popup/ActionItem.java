/*
 * Plain mutable holder of a popup action's title, icon and click listener. QuickAction.addItem
 * copies these into a button, so changes made after the item is added do not reach that button.
 */
package com.nq.familyguardian.popup;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One action of a QuickAction popup: its title, icon and click listener. The same item may be
 * added to many popups; the listener is read when the item is added.
 */
public class ActionItem {
	private String title;
	private Drawable icon;
	private View.OnClickListener listener;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public View.OnClickListener getListener() {
		return listener;
	}
}
