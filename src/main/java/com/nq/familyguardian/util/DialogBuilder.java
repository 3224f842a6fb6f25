package com.nq.familyguardian.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nq.familyguardian.R;

/**
 * Fills the view of a CustomAlertDialog: title, message, custom view, a choice list and two
 * buttons. Parts that were never set stay hidden.
 */
class DialogBuilder {
	final Context context;
	final CustomAlertDialog dialog;
	final View dialogView;
	DialogInterface.OnMultiChoiceClickListener multiListener;
	DialogInterface.OnClickListener singleListener;

	private final TextView titleView;
	private final TextView messageView;
	private final FrameLayout customPanel;
	private final ListView listView;
	private final Button positiveButton;
	private final Button negativeButton;

	DialogBuilder(Context context, CustomAlertDialog dialog) {
		this.context = context;
		this.dialog = dialog;
		dialogView = LayoutInflater.from(context).inflate(R.layout.pc_alert_dialog, null);
		titleView = (TextView) dialogView.findViewById(R.id.alert_title);
		messageView = (TextView) dialogView.findViewById(R.id.alert_message);
		customPanel = (FrameLayout) dialogView.findViewById(R.id.alert_custom);
		listView = (ListView) dialogView.findViewById(R.id.alert_list);
		positiveButton = (Button) dialogView.findViewById(R.id.alert_positive);
		negativeButton = (Button) dialogView.findViewById(R.id.alert_negative);
	}

	/** Shows only the parts that were set. */
	void applyContent() {
		show(titleView, titleView.getText().length() > 0);
		show(messageView, messageView.getText().length() > 0);
		show(customPanel, customPanel.getChildCount() > 0);
		show(listView, listView.getAdapter() != null);
		show(positiveButton, positiveButton.getText().length() > 0);
		show(negativeButton, negativeButton.getText().length() > 0);
	}

	private static void show(View view, boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	Button getButton(int which) {
		if (which == DialogInterface.BUTTON_POSITIVE)
			return positiveButton;
		if (which == DialogInterface.BUTTON_NEGATIVE)
			return negativeButton;
		return null;
	}

	void setTitle(String title) {
		titleView.setText(title);
	}

	void setMessage(String message) {
		messageView.setText(message);
	}

	void setCustomView(View view) {
		customPanel.removeAllViews();
		customPanel.addView(view);
	}

	void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		setButton(positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
	}

	void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		setButton(negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	private void setButton(Button button, String text, DialogInterface.OnClickListener listener, int which) {
		button.setText(text);
		button.setOnClickListener(new ButtonClickListener(this, listener, which));
	}

	/** Like a stock AlertDialog, a button calls its listener (if any), then dismisses. */
	static class ButtonClickListener implements View.OnClickListener {
		final DialogBuilder builder;
		final DialogInterface.OnClickListener listener;
		final int which;

		ButtonClickListener(DialogBuilder builder, DialogInterface.OnClickListener listener, int which) {
			this.builder = builder;
			this.listener = listener;
			this.which = which;
		}

		public void onClick(View v) {
			if (listener != null)
				listener.onClick(builder.dialog, which);
			builder.dialog.dismiss();
		}
	}

	void setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
			DialogInterface.OnMultiChoiceClickListener listener) {
		multiListener = listener;
		MultiChoiceAdapter adapter = new MultiChoiceAdapter(this, context, items, checkedItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MultiChoiceClickListener(this, adapter));
	}

	void setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
		singleListener = listener;
		SingleChoiceAdapter adapter = new SingleChoiceAdapter(this, context, items, checkedItem);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SingleChoiceClickListener(this, adapter));
	}
}
